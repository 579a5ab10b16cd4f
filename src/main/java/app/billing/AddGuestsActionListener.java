/*
 * Turns a tapped row of the guest-management bottom sheet into an action on EventDetailActivity,
 * with the action index fixed at construction. Every explicit branch first dismisses the sheet
 * given to the constructor. It then starts another activity, launches one of the activity's result
 * launchers, gates a feature behind UiUtils.runIfAdFree with a ControlClickListener, posts to
 * EventApi, or opens a nested bottom sheet. The add-guest sheet (index 4) stores its three
 * EditTexts on the activity and wires its buttons to new instances of this class with indices 9
 * and 10. The default branch reads those same activity fields back, so it depends on index 4
 * having filled them first.
 */
package app.billing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.create.ui.DismissDialogClickListener;
import app.ui.UiUtils;
import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import app.svg.DialogUtils;
import guide.AnchorPoints;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/** Guest management click handlers for EventDetailActivity, selected by action index. */
public final class AddGuestsActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 9 are handled explicitly, and any other value runs the
     * add-guest submit.
     */
    public final int action;
    public final EventDetailActivity activity;
    /**
     * Sheet that the explicit branches dismiss before acting; the submit branch does not dismiss
     * it and passes it on to InviteSendCallback instead.
     */
    public final BottomSheetDialog dialog;

    public AddGuestsActionListener(EventDetailActivity activity, BottomSheetDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View ignored) {
        EventDetailActivity activity = this.activity;
        BottomSheetDialog dialog = this.dialog;
        switch (action) {
            case 0: {
                dialog.dismiss();
                long eventId = activity.eventId;
                Intent intent = new Intent(activity, AddGuestsActivity.class);
                intent.putExtra("event_id", eventId);
                activity.startActivity(intent);
                return;
            }
            case 1: {
                dialog.dismiss();
                long eventId = activity.eventId;
                EventModel event = activity.event;
                // A null event passes a null name rather than failing, so inviting can start
                // before the event model is set.
                InviteGuestsActivity.start(activity, eventId, event != null ? event.name : null);
                return;
            }
            case 2: {
                dialog.dismiss();
                // runIfAdFree gets a feature key and a Runnable; ControlClickListener kind 0 opens
                // the message-guests sheet.
                UiUtils.runIfAdFree(activity, activity.getSupportFragmentManager(), "message_guests", new ControlClickListener(activity, 0));
                return;
            }
            case 3: {
                dialog.dismiss();
                // ControlClickListener kind 1 builds the export-guests sheet.
                UiUtils.runIfAdFree(activity, activity.getSupportFragmentManager(), "export_guests", new ControlClickListener(activity, 1));
                return;
            }
            case 4: {
                // Add a single guest
                dialog.dismiss();
                BottomSheetDialog sheetDialog = new BottomSheetDialog(activity, R.style.EventBottomSheetDialog);
                View view2 = LayoutInflater.from(sheetDialog.getContext()).inflate(R.layout.dialog_add_guest, null);
                // The inputs are stored on the activity as messageSearchField, nameField and
                // emailField, which hold the name, email and phone inputs in that order. The
                // default branch reads them back with the same mapping.
                activity.messageSearchField = (EditText) view2.findViewById(R.id.edt_guest_name);
                activity.nameField = (EditText) view2.findViewById(R.id.edt_guest_email);
                activity.emailField = (EditText) view2.findViewById(R.id.edt_guest_phone);
                sheetDialog.setContentView(view2);
                // The import-contacts button reuses EventActionListener index 3, the phone-contact
                // picker, and leaves this sheet open.
                view2.findViewById(R.id.btn_import_contacts).setOnClickListener(new EventActionListener(activity, 3));
                // Index 9 dismisses the new sheet and opens the file picker. Index 10 submits the
                // form and hands this sheet to the callback.
                view2.findViewById(R.id.btn_import_csv).setOnClickListener(new AddGuestsActionListener(activity, sheetDialog, 9));
                view2.findViewById(R.id.btn_add_guest).setOnClickListener(new AddGuestsActionListener(activity, sheetDialog, 10));
                DialogUtils.setupBottomSheet(sheetDialog, 560);
                sheetDialog.show();
                return;
            }
            case 5: {
                // Pick a contact's phone number
                dialog.dismiss();
                // isLoading is set before the launch and is put back to false only if the launch
                // throws.
                activity.isLoading = true;
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/phone_v2");
                try {
                    // exportLauncher is launched with the PICK intent for phone entries.
                    activity.exportLauncher.launch(intent);
                } catch (Exception e) {
                    activity.isLoading = false;
                    Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 6: {
                // Import guests from e-mail addresses
                dialog.dismiss();
                BottomSheetDialog sheetDialog = new BottomSheetDialog(activity, R.style.EventBottomSheetDialog);
                View view2 = LayoutInflater.from(sheetDialog.getContext()).inflate(R.layout.sheet_import_email, null);
                EditText editText = (EditText) view2.findViewById(R.id.edt_emails);
                sheetDialog.setContentView(view2);
                view2.findViewById(R.id.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheetDialog, 4));
                // MultiActionClickListener mode 4 gets the emails field and the sheet, so the
                // pasted text is read only when Continue is tapped.
                view2.findViewById(R.id.btn_email_continue).setOnClickListener(new MultiActionClickListener(activity, editText, sheetDialog, 4));
                DialogUtils.setupBottomSheet(sheetDialog, 560);
                sheetDialog.show();
                return;
            }
            case 7: {
                dialog.dismiss();
                try {
                    activity.contactsLauncher.launch("*/*");
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 8: {
                // Load the user's events to import guests from
                dialog.dismiss();
                // The toast appears before the request is sent, so the user gets feedback while
                // the list loads.
                Toast.makeText(activity, R.string.import_loading_events, Toast.LENGTH_SHORT).show();
                // EventDetailCallback mode 3 receives the event list, which is parsed by
                // EventResponseParser mode 1.
                EventDetailCallback callback = new EventDetailCallback(activity, 3);
                JSONObject body = EventApi.newRequestBody(activity);
                EventApi.post(activity, null, "v1/events/list", body, new EventResponseParser(1), callback);
                return;
            }
            case 9: {
                dialog.dismiss();
                try {
                    // This is the same picker as index 7, but reached from the add-guest sheet,
                    // which it dismisses.
                    activity.contactsLauncher.launch("*/*");
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                // Submit the add-guest form
                String name = AnchorPoints.trimmedText(activity.messageSearchField);
                if (TextUtils.isEmpty(name)) {
                    activity.messageSearchField.setError(activity.getString(R.string.guest_name_required));
                    return;
                }
                JSONArray guestsArray = new JSONArray();
                JSONObject guestObj = new JSONObject();
                // JSONObject.put is declared to throw JSONException, which is why building the
                // guest object is wrapped in try.
                try {
                    guestObj.put("guest_name", name);
                    String email = activity.nameField.getText().toString().trim();
                    String phone = activity.emailField.getText().toString().trim();
                    // Email and phone are optional and left out of the object when blank. For
                    // example, name "Ana" with only a phone gives a one-element array holding
                    // guest_name and guest_phone_number.
                    if (!email.isEmpty()) {
                        guestObj.put("guest_email", email);
                    }
                    if (!phone.isEmpty()) {
                        guestObj.put("guest_phone_number", phone);
                    }
                    guestsArray.put(guestObj);
                } catch (Exception e) {
                }
                // A single guest is still sent as a one-element array. The form sheet goes to
                // InviteSendCallback mode 1.
                EventApi.addGuests(activity, activity.eventId, guestsArray, new InviteSendCallback(activity, dialog, 1));
                return;
            }
        }
    }
}
