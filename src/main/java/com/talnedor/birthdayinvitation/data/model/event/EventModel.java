/*
 * Gson-mapped event record covering schedule, location, registries, host and co-hosts, guests,
 * RSVP questions and per-response counts. Dates and times are kept as the raw strings the server
 * sends, and nothing here parses them. count() is the only logic: it reads the rsvp_count_list
 * buckets. The nested classes describe list items, and GuestModel and RsvpBucket supply the other
 * item types.
 */
package com.talnedor.birthdayinvitation.data.model.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Full event payload. */
public class EventModel {
    /**
     * The event id is a long, while posterId below is a boxed Long so a missing poster can stay
     * null.
     */
    @SerializedName("event_id") public long id;
    @SerializedName("event_name") public String name;
    @SerializedName("event_type") public String type;
    @SerializedName("event_status") public String status;
    @SerializedName("category_name") public String categoryName;

    @SerializedName("event_date") public String eventDate;
    @SerializedName("event_start_at") public String startAt;
    @SerializedName("event_end_at") public String endAt;
    @SerializedName("event_timezone") public String timezone;
    @SerializedName("rsvp_deadline_at") public String rsvpDeadlineAt;

    @SerializedName("location_type") public String locationType;
    @SerializedName("location_name") public String locationName;
    @SerializedName("location_address") public String locationAddress;
    @SerializedName("location_url") public String locationUrl;

    @SerializedName("gift_registry_name") public String giftRegistryName;
    @SerializedName("gift_registry_url") public String giftRegistryUrl;
    /**
     * The list of registries is kept alongside the single name and URL pair. Both may be present
     * in one payload.
     */
    @SerializedName("gift_registries") public List<Registry> giftRegistries;

    @SerializedName("host_name") public String hostName;
    @SerializedName("host_email") public String hostEmail;
    @SerializedName("host_phone_number") public String hostPhone;
    @SerializedName("note") public String note;

    /**
     * Primitive fields stay false or 0 when the key is absent, so a missing value cannot be told
     * apart from a real false or 0.
     */
    @SerializedName("allow_plus_ones") public boolean allowPlusOnes;
    @SerializedName("max_plus_ones") public int maxPlusOnes;

    @SerializedName("cover_image") public String coverImage;
    @SerializedName("poster_id") public Long posterId;
    @SerializedName("created_at") public String createdAt;
    /**
     * rsvpCount is a single total. The per-response numbers come from counts through count().
     */
    @SerializedName("rsvp_count") public int rsvpCount;
    @SerializedName("guest_list") public List<GuestModel> guests;
    @SerializedName("question_list") public List<Question> questions;
    @SerializedName("rsvp_count_list") public List<RsvpBucket> counts;
    @SerializedName("cohosts") public List<Cohost> cohosts;

    @SerializedName("invite_url") public String inviteUrl;
    @SerializedName("public_event_url") public String publicEventUrl;
    @SerializedName("invite_code") public String inviteCode;
    @SerializedName("public_token") public String publicToken;

    /** RSVP count helper by key. */
    public int count(String key) {
        // A null list gives 0, and so does a missing key. The first bucket whose non-null key
        // equals the argument wins. With counts [{key "yes", count 4}], count("yes") is 4 and
        // count("no") is 0.
        if (counts == null) return 0;
        for (RsvpBucket b : counts) if (b.key != null && b.key.equals(key)) return b.count;
        return 0;
    }

    /**
     * One gift registry entry in giftRegistries.
     */
    public static class Registry {
        @SerializedName("registry_id") public long id;
        @SerializedName("name") public String name;
        @SerializedName("url") public String url;
    }
    /**
     * One co-host. The email and phone come from co_host_* keys.
     */
    public static class Cohost {
        @SerializedName("id") public long id;
        @SerializedName("co_host_name") public String name;
        @SerializedName("co_host_email") public String email;
        @SerializedName("co_host_phone_number") public String phone;
    }
    /**
     * One RSVP question. options holds the choices, and answers reference the question through its
     * id.
     */
    public static class Question {
        @SerializedName("question_id") public long id;
        @SerializedName("question_text") public String text;
        @SerializedName("type") public String type;
        @SerializedName("options") public List<String> options;
        @SerializedName("is_required") public boolean required;
    }
}
