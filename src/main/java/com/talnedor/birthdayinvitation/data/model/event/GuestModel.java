/*
 * Gson-mapped guest record holding identity, RSVP state, party size, invite and view tracking, and
 * the answers to the event's questions. attend() normalizes the free-form is_attend string into
 * one of four states, and answerFor() looks up an answer by question id. hostBadge is a local-only
 * field that JSON parsing never fills.
 */
package com.talnedor.birthdayinvitation.data.model.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One invited guest in an event's guest list. */
public class GuestModel {
    @SerializedName("guest_id") public long id;
    @SerializedName("guest_uuid") public String uuid;
    @SerializedName("guest_name") public String name;
    @SerializedName("guest_email") public String email;
    @SerializedName("guest_phone_number") public String phone;

    @SerializedName("guest_status_msg") public String statusMsg;
    @SerializedName("is_host") public boolean isHost;
    /**
     * The raw attendance value may be numeric or a word. Callers should read it through attend().
     */
    @SerializedName("is_attend") public String isAttend;
    @SerializedName("is_attend_label") public String isAttendLabel;
    @SerializedName("total_guests") public int totalGuests;

    /**
     * The RSVP token is mapped from the "guest_rsvp_id" key.
     */
    @SerializedName("guest_rsvp_id") public String rsvpToken;
    @SerializedName("rsvp_url") public String rsvpUrl;
    @SerializedName("pass_url") public String passUrl;
    @SerializedName("party_label") public String partyLabel;

    @SerializedName("adults") public int adults;
    @SerializedName("kids") public int kids;
    @SerializedName("plus_ones") public int plusOnes;
    @SerializedName("checked_in") public boolean checkedIn;
    @SerializedName("viewed") public boolean viewed;
    @SerializedName("viewed_at") public String viewedAt;
    @SerializedName("responded_at") public String respondedAt;
    @SerializedName("invited") public boolean invited;
    @SerializedName("invited_at") public String invitedAt;
    @SerializedName("invited_channel") public String invitedChannel;

    @SerializedName("answers") public List<Answer> answers;

    /**
     * transient keeps this field out of Gson's default mapping and out of Java serialization, so
     * it only holds what local code assigns.
     */
    public transient String hostBadge;

    public String attend() {
        // The value is trimmed and lower-cased before matching, so " Yes " gives "yes", "2" gives
        // "maybe" and "0" gives "no". Null and any unlisted value, such as "3", give "pending".
        if (isAttend == null) return "pending";
        String value = isAttend.trim().toLowerCase();
        if ("1".equals(value) || "yes".equals(value) || "attending".equals(value)) return "yes";
        if ("2".equals(value) || "maybe".equals(value)) return "maybe";
        if ("0".equals(value) || "no".equals(value) || "declined".equals(value)) return "no";
        return "pending";
    }

    public String answerFor(long questionId) {
        // Returns the first answer whose questionId matches and skips null entries. A missing
        // list, a missing answer or null text all give "", never null.
        if (answers == null) return "";
        for (Answer a : answers) {
            if (a != null && a.questionId == questionId) return a.answerText == null ? "" : a.answerText;
        }
        return "";
    }

    public static class Answer {
        @SerializedName("question_id") public long questionId;
        @SerializedName("answer_text") public String answerText;
    }
}
