/*
 * Handles every click on the create-event screen, choosing what to do by the action number given
 * at construction. Section tabs scroll to or update a section, date and time buttons open pickers
 * seeded from the activity's calendars, and save validates the form, builds a JSON payload and
 * submits it. Save checks in a fixed order: required details, then co-host, poll question and
 * registry rows. Each failing check shows its error and scrolls to its section before anything is
 * sent. If a card image is picked but cardImageName is still null, the image bytes are uploaded
 * first and the payload is passed along; otherwise the payload goes straight to createEvent. All
 * state lives in fields of the shared CreateEventActivity.
 */
package app.billing;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler;
import com.talnedor.birthdayinvitation.data.remote.ApiResponseHandler;
import com.talnedor.birthdayinvitation.data.remote.CoverUploadRequest;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.google.android.gms.internal.measurement.m4_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import app.config.ApiConfig;
import guide.AnchorPoints;
import app.res.StringIds;
import app.res.ViewIds;

public final class CreateEventClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Values with no case of their own fall to default, which
     * launches the image picker just as 19 does.
     */
    public final int action;
    public final CreateEventActivity activity;

    public CreateEventClickListener(CreateEventActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.scrollToSection(activity.detailsSection, activity.detailsTab);
                break;
            case 1:
                // Both the URI and the name are cleared, so a later save neither uploads an image
                // nor sends cover_image.
                activity.cardImageUri = null;
                activity.cardImageName = null;
                activity.cardPreview.setImageDrawable(null);
                activity.cardPreview.setVisibility(View.GONE);
                activity.cardCloseIcon.setVisibility(View.GONE);
                activity.cardReplaceIcon.setVisibility(View.VISIBLE);
                activity.cardPlaceholder.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.updateSection(activity.cohostSection, activity.cohostTab, activity.addCohostSwitch);
                break;
            case 3:
                // Event date picker
                Calendar cal = activity.eventCalendar;
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, which is what DatePickerDialog expects, so the values pass through
                // unchanged.
                int year = cal.get(1);
                int month = cal.get(2);
                int day = cal.get(5);
                // The date listener gets action 1 here; the end-date picker passes 2 and the
                // deadline picker passes 0.
                new DatePickerDialog(activity, new EventDatePickerListener(activity, 1), year, month, day).show();
                break;
            case 4:
                // Event time picker
                Calendar calx2 = activity.eventCalendar;
                // Fields 11 and 12 are Calendar.HOUR_OF_DAY (0 to 23) and MINUTE. The false passed
                // to TimePickerDialog asks for a 12-hour display.
                int hour = calx2.get(11);
                int minute = calx2.get(12);
                new TimePickerDialog(activity, new TimePickerListener(activity, 0), hour, minute, false).show();
                break;
            case 5:
                // End date picker
                Calendar cal3 = activity.endCalendar;
                int year3 = cal3.get(1);
                int month3 = cal3.get(2);
                int day3 = cal3.get(5);
                new DatePickerDialog(activity, new EventDatePickerListener(activity, 2), year3, month3, day3).show();
                break;
            case 6:
                // End time picker
                Calendar end = activity.endCalendar;
                int hour3 = end.get(11);
                int minute3 = end.get(12);
                new TimePickerDialog(activity, new TimePickerListener(activity, 1), hour3, minute3, false).show();
                break;
            case 7:
                activity.endLayout.setVisibility(View.VISIBLE);
                activity.addEndView.setVisibility(View.GONE);
                break;
            case 8:
                activity.endLayout.setVisibility(View.GONE);
                activity.addEndView.setVisibility(View.VISIBLE);
                // Clearing both flags means save will not send end_at, because end_at is only
                // added when endTimeSelected and deadlineSelected are both true.
                activity.endTimeSelected = false;
                activity.deadlineSelected = false;
                activity.endDateView.setText("");
                activity.endTimeView.setText("");
                break;
            case 9:
                activity.addAskOption();
                break;
            case 10:
                activity.updateSection(activity.locationSection, activity.locationTab, activity.addLocationSwitch);
                break;
            case 11: {
                // Validate the form, then upload the card image or submit the event
                Calendar calendar = activity.eventCalendar;
                ArrayList<GuestRegistryEntry> rows = activity.registryEntries;
                // saving is set to true further down once a request starts, so repeated taps do
                // nothing while a save is in flight.
                if (activity.saving) {
                    break;
                }
                String name = AnchorPoints.trimmedText(activity.nameInput);
                String host = AnchorPoints.trimmedText(activity.hostInput);
                // All three checks run before returning, so every missing field shows its error at
                // once rather than one per tap.
                boolean valid = true;
                if (TextUtils.isEmpty(name)) {
                    activity.nameErrorView.setVisibility(View.VISIBLE);
                    valid = false;
                }
                if (TextUtils.isEmpty(host)) {
                    activity.hostErrorView.setVisibility(View.VISIBLE);
                    valid = false;
                }
                if (!activity.dateSelected || !activity.timeSelected) {
                    activity.whenErrorView.setVisibility(View.VISIBLE);
                    valid = false;
                }
                if (!valid) {
                    activity.scrollToSection(activity.detailsSection, activity.detailsTab);
                    // Focus goes to the first empty text field in form order. A missing date or
                    // time alone moves no focus.
                    if (TextUtils.isEmpty(name)) {
                        activity.nameInput.requestFocus();
                    } else if (TextUtils.isEmpty(host)) {
                        activity.hostInput.requestFocus();
                    }
                    break;
                }
                // These fields are reset on each attempt so a co-host from an earlier attempt is
                // not kept after the switch is turned off.
                activity.extraTitle = null;
                activity.extraValue = null;
                if (activity.addCohostSwitch.isChecked()) {
                    String cohostName = AnchorPoints.trimmedText(activity.cohostNameInput);
                    String hostEmail = AnchorPoints.trimmedText(activity.cohostEmailInput);
                    boolean cohostValid = true;
                    if (TextUtils.isEmpty(cohostName)) {
                        activity.cohostNameErrorView.setVisibility(View.VISIBLE);
                        cohostValid = false;
                    }
                    // An address that is present but fails the platform's EMAIL_ADDRESS pattern
                    // gets the same error as an empty one.
                    if (TextUtils.isEmpty(hostEmail) || !Patterns.EMAIL_ADDRESS.matcher(hostEmail).matches()) {
                        activity.cohostEmailErrorView.setVisibility(View.VISIBLE);
                        cohostValid = false;
                    }
                    if (!cohostValid) {
                        activity.scrollToSection(activity.cohostSection, activity.cohostTab);
                        break;
                    }
                    activity.extraTitle = cohostName;
                    activity.extraValue = hostEmail;
                }
                activity.pollQuestion = null;
                activity.pollOptions = null;
                if (activity.askQuestionSwitch.isChecked()) {
                    String question = AnchorPoints.trimmedText(activity.questionInput);
                    if (TextUtils.isEmpty(question)) {
                        activity.questionErrorView.setVisibility(View.VISIBLE);
                        activity.scrollToSection(activity.askGuestsSection, activity.askGuestsTab);
                        break;
                    }
                    ArrayList<String> options = new ArrayList<>();
                    HashSet<String> seen = new HashSet<>();
                    boolean hasDuplicate = false;
                    // Blank options are skipped, and duplicates are found case-insensitively but
                    // still kept in the list. For example, "Cake", "cake" and " " give options
                    // ["Cake", "cake"] with hasDuplicate true.
                    for (int i = 0; i < activity.askOptionsLayout.getChildCount(); i++) {
                        EditText option = activity.askOptionsLayout.getChildAt(i).findViewById(ViewIds.edt_option);
                        if (option != null) {
                            String value = AnchorPoints.trimmedText(option);
                            if (!TextUtils.isEmpty(value)) {
                                // Lower-casing uses the device locale, so whether two options
                                // count as duplicates can depend on locale rules.
                                if (!seen.add(value.toLowerCase(Locale.getDefault()))) {
                                    hasDuplicate = true;
                                }
                                options.add(value);
                            }
                        }
                    }
                    // The minimum-count check comes first, so a lone "A" reports the minimum
                    // error. "A" and "a" pass this check and then report the duplicate error.
                    if (options.size() < 2) {
                        activity.optionErrorView.setText(StringIds.error_event_option_min);
                        activity.optionErrorView.setVisibility(View.VISIBLE);
                        activity.scrollToSection(activity.askGuestsSection, activity.askGuestsTab);
                        break;
                    }
                    if (hasDuplicate) {
                        activity.optionErrorView.setText(StringIds.error_event_option_dup);
                        activity.optionErrorView.setVisibility(View.VISIBLE);
                        activity.scrollToSection(activity.askGuestsSection, activity.askGuestsTab);
                        break;
                    }
                    activity.pollQuestion = question;
                    activity.pollOptions = options;
                }
                activity.registryItems = null;
                if (activity.registrySwitch.isChecked()) {
                    // Rows with only one of name/link filled in are marked invalid; empty rows are skipped
                    ArrayList<String[]> extras = new ArrayList<>();
                    int firstInvalid = -1;
                    for (int i = 0; i < rows.size(); i++) {
                        GuestRegistryEntry row = rows.get(i);
                        // Both flags are reset on every row and then double as invalid markers, so
                        // only rows still failing after this pass are highlighted.
                        row.nameEditing = false;
                        row.urlEditing = false;
                        String itemName = row.name.trim();
                        String itemUrl = row.url.trim();
                        if (!TextUtils.isEmpty(itemName) || !TextUtils.isEmpty(itemUrl)) {
                            if (TextUtils.isEmpty(itemName)) {
                                row.nameEditing = true;
                                if (firstInvalid < 0) {
                                    firstInvalid = i;
                                }
                            }
                            if (TextUtils.isEmpty(itemUrl)) {
                                row.urlEditing = true;
                                if (firstInvalid < 0) {
                                    firstInvalid = i;
                                }
                            }
                            // Only rows with both name and link are kept, as trimmed name and URL
                            // pairs.
                            if (!row.nameEditing && !row.urlEditing) {
                                extras.add(new String[]{itemName, itemUrl});
                            }
                        }
                    }
                    // For example, rows ("Toy", "") and ("Book", "url") set urlEditing on row 0
                    // and firstInvalid to 0. The adapter redraws, the list scrolls to row 0, and
                    // nothing is submitted.
                    if (firstInvalid >= 0) {
                        activity.registryAdapter.notifyDataSetChanged();
                        activity.selectedDotIndex = firstInvalid;
                        activity.registryRecycler.smoothScrollToPosition(firstInvalid);
                        activity.refreshRegistryDots();
                        activity.scrollToSection(activity.registrySection, activity.registryTab);
                        break;
                    }
                    // registryItems stays null when no row is complete.
                    if (!extras.isEmpty()) {
                        activity.registryItems = extras;
                    }
                }
                // JSONObject.put can throw a checked JSONException, which is why the whole payload
                // is built inside one try.
                JSONObject payload = new JSONObject();
                try {
                    payload.put("event_name", name);
                    payload.put("host_name", host);
                    CreateEventActivity.putTextIfPresent(payload, "note", activity.noteInput);
                    if (activity.phoneSwitch.isChecked()) {
                        CreateEventActivity.putTextIfPresent(payload, "host_phone_number", activity.phoneInput);
                    }
                    if (activity.guestDetailsSwitch.isChecked()) {
                        CreateEventActivity.putTextIfPresent(payload, "additional_details_for_guest", activity.guestDetailsInput);
                    }
                    if (activity.addLocationSwitch.isChecked()) {
                        payload.put("location_type", activity.locationType);
                        if ("virtual".equals(activity.locationType)) {
                            CreateEventActivity.putTextIfPresent(payload, "location_name", activity.virtualServiceInput);
                            CreateEventActivity.putTextIfPresent(payload, "location_url", activity.onlineLinkInput);
                            String desc = activity.virtualDescInput.getText().toString().trim();
                            // The virtual description is used as the note only when no note was
                            // already put in the payload.
                            if (!TextUtils.isEmpty(desc) && !payload.has("note")) {
                                payload.put("note", desc);
                            }
                        } else {
                            CreateEventActivity.putTextIfPresent(payload, "location_name", activity.locationInput);
                            CreateEventActivity.putTextIfPresent(payload, "location_address", activity.addressInput);
                        }
                    } else {
                        // With the location switch off, location_type is still sent, as "tbd".
                        payload.put("location_type", "tbd");
                    }
                    // The deadline is sent only when its switch is on and endDateSelected is true;
                    // otherwise the key is left out.
                    if (activity.rsvpDeadlineSwitch.isChecked() && activity.endDateSelected) {
                        // Locale.US keeps digits and separators in ASCII whatever the device
                        // locale is.
                        payload.put("rsvp_deadline_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(activity.deadlineCalendar.getTime()));
                    }
                    payload.put("event_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
                    DateFormat dateTimeFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    payload.put("start_at", dateTimeFormat3.format(calendar.getTime()));
                    // The device's zone ID is sent alongside start_at, which is formatted without
                    // any zone offset.
                    payload.put("timezone", TimeZone.getDefault().getID());
                    if (activity.endTimeSelected && activity.deadlineSelected) {
                        payload.put("end_at", dateTimeFormat3.format(activity.endCalendar.getTime()));
                    }
                    boolean plusOnesChecked = activity.plusOnesSwitch.isChecked();
                    payload.put("allow_plus_ones", plusOnesChecked);
                    if (plusOnesChecked) {
                        int maxPlusOnes1;
                        try {
                            // Parsing falls back to 1 on bad or empty input. For example, "abc"
                            // and "" both become 1, and "-3" becomes 0 through Math.max.
                            maxPlusOnes1 = Integer.parseInt(activity.maxPlusOnesInput.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            maxPlusOnes1 = 1;
                        }
                        payload.put("max_plus_ones", Math.max(0, maxPlusOnes1));
                    }
                    payload.put("is_show_guest_list", activity.showGuestListSwitch.isChecked());
                    payload.put("is_collect_family_headcount", activity.familyHeadcountSwitch.isChecked());
                    payload.put("is_notify_owner", activity.notifyOwnerSwitch.isChecked());
                    boolean emailReminderChecked = activity.emailReminderSwitch.isChecked();
                    payload.put("is_email_reminder", emailReminderChecked);
                    if (emailReminderChecked) {
                        // An empty or non-numeric reminder value leaves reminder_days_before out,
                        // while "-2" is clamped to 0.
                        String reminderText = activity.reminderDaysInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(reminderText)) {
                            try {
                                int reminderDays = Integer.parseInt(reminderText);
                                payload.put("reminder_days_before", Math.max(0, reminderDays));
                            } catch (NumberFormatException e2) {
                            }
                        }
                    }
                } catch (Exception e3) {
                    // The failure path returns before saving is set, so the user can tap save
                    // again.
                    Toast.makeText(activity, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The flag and the disabled button are both set before any request is made, so no
                // second save can start while this one runs.
                activity.saving = true;
                activity.saveButton.setEnabled(false);
                // The upload branch runs only when an image is picked but cardImageName is still
                // null; in every other case the event is created directly.
                if (activity.cardImageUri != null && activity.cardImageName == null) {
                    activity.saveButton.setText(StringIds.event_uploading_card);
                    Uri imageUri = activity.cardImageUri;
                    byte[] imageBytes;
                    try {
                        InputStream stream2 = activity.getContentResolver().openInputStream(imageUri);
                        if (stream2 != null) {
                            byte[] readBytes;
                            try {
                                ByteArrayOutputStream buffer1 = new ByteArrayOutputStream();
                                // The image is read in 8192-byte chunks. The loop ends when read
                                // returns -1 at end of stream, and a return of 0 also stops it.
                                byte[] chunk = new byte[8192];
                                while (true) {
                                    int size = stream2.read(chunk);
                                    if (size <= 0) {
                                        break;
                                    }
                                    buffer1.write(chunk, 0, size);
                                }
                                readBytes = buffer1.toByteArray();
                            } catch (Throwable ex) {
                                try {
                                    stream2.close();
                                } catch (Throwable suppressed) {
                                    ex.addSuppressed(suppressed);
                                }
                                throw ex;
                            }
                            stream2.close();
                            imageBytes = readBytes;
                        } else {
                            imageBytes = null;
                        }
                    } catch (Exception e4) {
                        imageBytes = null;
                    }
                    // A null stream and a read failure both end here, with the generic error shown
                    // instead of a request.
                    if (imageBytes == null) {
                        activity.showSaveError(activity.getString(StringIds.generic_error));
                    } else {
                        // The payload is handed to m4_2 together with the activity and 15. Both
                        // the response and the error handler wrap that same object with argument
                        // 0.
                        m4_2 callback = new m4_2(activity, 15, payload);
                        Context appContext = activity.getApplicationContext();
                        // The upload URL is the configured base URL with the cover-upload path
                        // appended, so the base must end with a slash.
                        String uploadUrl = ApiConfig.getBaseUrl() + "v1/events/upload-cover";
                        String token = EventApi.getAuthToken(appContext);
                        ApiResponseHandler responseListener = new ApiResponseHandler(0, callback);
                        ErrorResponseHandler errorListener = new ErrorResponseHandler(0, callback);
                        // The request is tagged with the activity's class name.
                        EventApi.enqueue(appContext,
                                new CoverUploadRequest(uploadUrl, responseListener, errorListener, token, imageBytes),
                                activity.getClass().getName());
                    }
                } else {
                    // This branch is reached when no image is picked or cardImageName is already
                    // set. In the second case the name is sent as cover_image.
                    String coverName = activity.cardImageName;
                    if (coverName != null) {
                        try {
                            // A failure to add the cover name is ignored, so the event is still
                            // created, just without cover_image.
                            payload.put("cover_image", coverName);
                        } catch (Exception e5) {
                        }
                    }
                    activity.createEvent(payload);
                }
                break;
            }
            case 12: {
                // Add a registry row and scroll to it
                ArrayList<GuestRegistryEntry> rows = activity.registryEntries;
                // The new empty row is appended and becomes the selected dot. For example, with
                // three rows after the add, selectedDotIndex becomes 2 and the list scrolls there.
                rows.add(new GuestRegistryEntry());
                activity.registryAdapter.notifyItemInserted(rows.size() - 1);
                activity.selectedDotIndex = rows.size() - 1;
                activity.registryRecycler.smoothScrollToPosition(activity.selectedDotIndex);
                activity.refreshRegistryDots();
                break;
            }
            case 13:
                activity.updateSection(activity.askGuestsSection, activity.askGuestsTab, activity.askQuestionSwitch);
                break;
            case 14:
                activity.updateSection(activity.registrySection, activity.registryTab, activity.registrySwitch);
                break;
            case 15:
                // The additional section has no switch, so null is passed in its place.
                activity.updateSection(activity.additionalSection, activity.additionalTab, null);
                break;
            case 16:
                // RSVP deadline date picker
                Calendar cal2 = activity.deadlineCalendar;
                int year2 = cal2.get(1);
                int month2 = cal2.get(2);
                int day2 = cal2.get(5);
                new DatePickerDialog(activity, new EventDatePickerListener(activity, 0), year2, month2, day2).show();
                break;
            case 17:
            // Both action values close the screen without saving.
            case 18:
                activity.finish();
                break;
            case 19:
                activity.imagePickerLauncher.launch("image/*");
                break;
            default:
                activity.imagePickerLauncher.launch("image/*");
                break;
        }
    }
}
