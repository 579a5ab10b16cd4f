/*
 * Reads the guest form's three fields and requires a non-empty name. It then either posts an
 * update for the existing guest to "v1/guests/update" or adds one new guest to eventId through
 * EventApi.addGuests. Both paths pass the result to a GuestSaveCallback built from the same sheet,
 * activity and onDone, using mode 0 for an update and 1 for an add.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.data.remote.EventApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Save button of the guest form: updates an existing guest or adds a new one.
public final class GuestSaveClickListener implements View.OnClickListener {

    public final EditText nameField;
    public final Activity activity;
    public final EditText emailField;
    public final EditText phoneField;
    /**
     * When editMode is true, guest must be non-null because its id is read. eventId is used only
     * when adding.
     */
    public final boolean editMode;
    public final GuestModel guest;
    public final com.google.android.material.bottomsheet.BottomSheetDialog reloader;
    public final ActivityAction onDone;       // called on success (refresh/re-render the list)
    public final long eventId;

    public GuestSaveClickListener(EditText editText, Activity activity, EditText editText2, EditText editText3, boolean editing, GuestModel model, com.google.android.material.bottomsheet.BottomSheetDialog dialog, ActivityAction activityAction, long eventId) {
        this.nameField = editText;
        this.activity = activity;
        this.emailField = editText2;
        this.phoneField = editText3;
        this.editMode = editing;
        this.guest = model;
        this.reloader = dialog;
        this.onDone = activityAction;
        this.eventId = eventId;
    }

    @Override
    public final void onClick(View view) {
        String name = guide.AnchorPoints.trimmedText(nameField);
        // An empty name puts an error on the name field and sends nothing.
        if (TextUtils.isEmpty(name)) {
            nameField.setError(activity.getString(StringIds.guest_name_required));
            return;
        }
        String email = guide.AnchorPoints.trimmedText(emailField);
        String phone = guide.AnchorPoints.trimmedText(phoneField);
        boolean editing = editMode;
        if (editing) {
            long guestId = guest.id;
            GuestSaveCallback callback = new GuestSaveCallback(reloader, activity, onDone, 0);
            // The request body starts from EventApi.newRequestBody, and the guest values are added
            // to it. A failed put is ignored, leaving that key out.
            JSONObject newRequestBody = EventApi.newRequestBody(activity);
            Long valueOf = Long.valueOf(guestId);
            try {
                newRequestBody.put("guest_id", valueOf);
            } catch (JSONException e) {
            }
            if (name != null) {
                try {
                    newRequestBody.put("guest_name", name);
                } catch (JSONException e2) {
                }
            }
            // Updating sends email and phone whenever they are non-null, even as empty strings.
            // Adding leaves empty values out.
            if (email != null) {
                try {
                    newRequestBody.put("guest_email", email);
                } catch (JSONException e3) {
                }
            }
            if (phone != null) {
                try {
                    newRequestBody.put("guest_phone_number", phone);
                } catch (JSONException e4) {
                }
            }
            // The response is parsed with EventResponseParser(10) and handed to the mode-0
            // callback.
            EventApi.post(activity, null, "v1/guests/update", newRequestBody, new EventResponseParser(10), callback);
        } else {
            // Adding builds a one-element array holding the new guest, with email and phone
            // included only when non-empty.
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("guest_name", name);
                if (!TextUtils.isEmpty(email)) {
                    jSONObject.put("guest_email", email);
                }
                if (!TextUtils.isEmpty(phone)) {
                    jSONObject.put("guest_phone_number", phone);
                }
                jSONArray.put(jSONObject);
            } catch (Exception e) {
            }
            GuestSaveCallback callback2 = new GuestSaveCallback(reloader, activity, onDone, 1);
            EventApi.addGuests(activity, eventId, jSONArray, callback2);
        }
    }
}
