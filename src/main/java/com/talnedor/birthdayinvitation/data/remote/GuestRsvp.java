package com.talnedor.birthdayinvitation.data.remote;

import com.google.gson.annotations.SerializedName;

/** Reply of verifyOtpForViewPass: the guest whose pass code was verified, and the RSVP. */
public class GuestRsvp {
    @SerializedName("event_id") public long eventId;
    @SerializedName("guest_id") public long guestId;
    @SerializedName("verified") public boolean verified;
    @SerializedName("is_attend") public String isAttend;
}
