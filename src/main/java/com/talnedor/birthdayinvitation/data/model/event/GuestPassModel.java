/*
 * Serializable holder for the data behind a guest's event pass: event, host, co-host and location
 * details, attendance and status codes, and Integer toggles for which pass options to show. It
 * also carries share, check-in and preview links. The class holds no logic, and every field maps
 * straight from a JSON key.
 */
package com.talnedor.birthdayinvitation.data.model.event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Guest pass data. */
public class GuestPassModel implements Serializable {
    @SerializedName("pass_url") public String passUrl;
    @SerializedName("pass_title") public String passTitle;
    @SerializedName("guest_name") public String guestName;
    @SerializedName("event_name") public String eventName;
    @SerializedName("event_date") public String eventDate;
    @SerializedName("event_start_at") public String eventStartAt;
    @SerializedName("event_end_at") public String eventEndAt;
    @SerializedName("event_timezone") public String eventTimezone;
    @SerializedName("host_name") public String hostName;
    @SerializedName("host_email") public String hostEmail;
    @SerializedName("co_host_name") public String coHostName;
    @SerializedName("co_host_email") public String coHostEmail;
    @SerializedName("location_name") public String locationName;
    @SerializedName("location_address") public String locationAddress;
    @SerializedName("location_url") public String locationUrl;
    /**
     * Attendance and event status are Integer codes here, unlike the String fields in GuestModel
     * and EventModel. They stay null when the key is missing.
     */
    @SerializedName("is_attend") public Integer isAttend;
    @SerializedName("event_status") public Integer eventStatus;
    /**
     * The guest total arrives as a String from the "total_guest" key, so callers parse it if they
     * need a number.
     */
    @SerializedName("total_guest") public String totalGuest;
    /**
     * Each is_* toggle is a boxed Integer. Null means the server sent no value, which is distinct
     * from 0.
     */
    @SerializedName("is_event_location_enable") public Integer isEventLocationEnable;
    @SerializedName("is_show_basic_pass") public Integer isShowBasicPass;
    @SerializedName("is_co_host_enable") public Integer isCoHostEnable;
    @SerializedName("is_show_surprise_gift_dialog") public Integer isShowSurpriseGiftDialog;
    @SerializedName("is_show_add_to_calendar_option") public Integer isShowAddToCalendarOption;
    @SerializedName("is_show_confirm_attendance_option") public Integer isShowConfirmAttendanceOption;
    @SerializedName("is_show_view_event_details_option") public Integer isShowViewEventDetailsOption;
    @SerializedName("is_show_message_host_option") public Integer isShowMessageHostOption;

    /**
     * Share and check-in links are taken as sent, with no base-URL resolution.
     */
    @SerializedName("share_id") public String shareId;
    @SerializedName("share_link") public String shareLink;
    @SerializedName("checkin_url") public String checkinUrl;
    @SerializedName("preview_image") public String previewImage;
}
