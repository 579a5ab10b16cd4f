/*
 * One RSVP response bucket. EventModel.count() matches the key field and returns the count field.
 */
package com.talnedor.birthdayinvitation.data.model.event;

import com.google.gson.annotations.SerializedName;

/** RSVP count bucket (response key). */
public class RsvpBucket {
    @SerializedName("key") public String key;
    @SerializedName("label") public String label;
    @SerializedName("count") public int count;
}
