/*
 * Handles a click by choosing one of five behaviours from the type fixed at construction, then
 * casting the four stored objects to the types that behaviour needs. The four-argument constructor
 * fixes type 4, which reaches the default branch. The five-argument constructor takes the type as
 * a parameter, so its objects must match that type or onClick throws ClassCastException. Branch 0
 * opens a style picker and branch 1 forwards to a colour-menu reset. Branch 2 exports an event's
 * guest list as a PDF or CSV file, and branch 3 posts a message to guests through the event API.
 */
package app.actions;

import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorListenerHub;
import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import app.billing.GuestListPdfWriter;
import app.billing.InviteSendCallback;
import app.res.StringIds;
import app.ui.UiUtils;
import guide.AnchorPoints;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 3 falls to the default branch.
     */
    public final int type;
    /**
     * Holds whichever KeyEvent.Callback object the chosen branch casts it to, for example an
     * EditText in branches 2, 3 and the default.
     */
    public final KeyEvent.Callback owner;
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Builds a type 4 listener whose default branch dismisses the dialog and passes the consumer
     * either the trimmed text or the given fallback string.
     */
    public DispatchClickListener2(EditText owner, String payload, AlertDialog target, Consumer extra) {
        this.type = 4;
        this.owner = owner;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Each argument must already be the type that the chosen branch casts it to.
     */
    public DispatchClickListener2(Object target, KeyEvent.Callback owner, Object payload, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                AlertDialog dialog = (AlertDialog) target;
                EditorActivity editor = (EditorActivity) owner;
                OptionItem option = (OptionItem) payload;
                EditorListenerHub handler = (EditorListenerHub) extra;
                // The options dialog is dismissed before the style picker opens, so the two
                // dialogs are not shown at once.
                dialog.dismiss();
                UiUtils.showStylePickerDialog(editor, option, handler);
                return;
            }
            case 1:
                // The clicked view is passed through as the last argument.
                ColorMenuFragment.resetPartEditLayerUi((ColorMenuFragment) target, (LogoEditorView) owner, (View) payload, (UnifiedColorSelector) extra, view);
                return;
            case 2: {
                EventDetailActivity activity = (EventDetailActivity) target;
                EditText etFile = (EditText) owner;
                boolean[] formatHolder = (boolean[]) payload;
                com.google.android.material.bottomsheet.BottomSheetDialog sheet = (com.google.android.material.bottomsheet.BottomSheetDialog) extra;
                String filename = AnchorPoints.trimmedText(etFile);
                if (TextUtils.isEmpty(filename)) filename = "guests";
                // A true value in formatHolder[0] selects CSV; false selects PDF.
                boolean asPdf = !formatHolder[0];
                // Nothing is exported when the event or its guest list is missing or empty, but
                // the sheet still closes.
                if (activity.event == null || activity.event.guests == null || activity.event.guests.isEmpty()) {
                    Toast.makeText(activity, StringIds.guests_empty, Toast.LENGTH_SHORT).show();
                    sheet.dismiss();
                    return;
                }
                // Sanitize filename
                filename = filename.replaceAll("[^a-zA-Z0-9-_ ]", "_").trim();
                // If trimming leaves nothing, the name falls back to "guests" again.
                if (filename.isEmpty()) filename = "guests";
                try {
                    File file;
                    String mime;
                    if (asPdf) {
                        // Generate PDF
                        file = new File(activity.getCacheDir(), filename + ".pdf");
                        EventModel ev = activity.event;
                        GuestListPdfWriter.writeGuestListPdf(
                            file, ev, ev.guests, ev.publicEventUrl,
                            com.bumptech.glide.e_2.e(ev), activity.buildLocationText());
                        mime = "application/pdf";
                    } else {
                        StringBuilder csv = new StringBuilder();
                        // Seven fixed columns come first, and one column for each custom question
                        // is appended after them.
                        csv.append("Name,Email,Phone,RSVP,Plus Ones,Checked In,Note");
                        // Custom questions become extra columns.
                        List<EventModel.Question> questions = activity.event.questions;
                        if (questions != null) {
                            for (EventModel.Question q : questions) {
                                csv.append(',').append(EventDetailActivity.escapeCsvField(q.text));
                            }
                        }
                        csv.append('\n');
                        for (GuestModel g : activity.event.guests) {
                            csv.append(EventDetailActivity.escapeCsvField(g.name));
                            csv.append(',').append(EventDetailActivity.escapeCsvField(g.email));
                            csv.append(',').append(EventDetailActivity.escapeCsvField(g.phone));
                            csv.append(',').append(EventDetailActivity.escapeCsvField(g.attend()));
                            // plusOnes is written without escaping, and checkedIn is written as
                            // yes or no.
                            csv.append(',').append(g.plusOnes);
                            csv.append(',').append(g.checkedIn ? "yes" : "no");
                            csv.append(',').append(EventDetailActivity.escapeCsvField(g.statusMsg));
                            // Answers follow the same question order as the header, so each answer
                            // lines up under its question.
                            if (questions != null) {
                                for (EventModel.Question q : questions) {
                                    csv.append(',').append(EventDetailActivity.escapeCsvField(g.answerFor(q.id)));
                                }
                            }
                            csv.append('\n');
                        }
                        file = new File(activity.getCacheDir(), filename + ".csv");
                        // try-with-resources closes the writer even if the write throws; the
                        // exception then reaches the catch below.
                        try (FileWriter fw = new FileWriter(file)) {
                            fw.write(csv.toString());
                        }
                        mime = "text/csv";
                    }
                    // saveToDownloads runs first, and its result is handed to the success sheet
                    // together with the cache file and MIME type.
                    activity.showExportSuccessSheet(file, activity.saveToDownloads(file, mime), mime);
                } catch (Exception e) {
                    Toast.makeText(activity, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                }
                sheet.dismiss();
                return;
            }
            case 3: {
                EventDetailActivity activity = (EventDetailActivity) target;
                EditText etMsg = (EditText) owner;
                GuestModel singleGuest = (GuestModel) payload;
                com.google.android.material.bottomsheet.BottomSheetDialog msgSheet = (com.google.android.material.bottomsheet.BottomSheetDialog) extra;
                String msgText = AnchorPoints.trimmedText(etMsg);
                // An empty message only shows a toast and leaves the sheet open.
                if (TextUtils.isEmpty(msgText)) {
                    Toast.makeText(activity, StringIds.msg_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // A non-null guest limits the request to that guest's id. When the guest is
                    // null, ids stays null and the body gets no guest_ids key.
                    long[] ids = singleGuest != null ? new long[]{singleGuest.id} : null;
                    long eventId = activity.eventId;
                    // The callback receives the sheet so that it can act on it when the request
                    // completes.
                    InviteSendCallback callback = new InviteSendCallback(activity, msgSheet, 0);
                    JSONObject body = EventApi.newRequestBody(activity);
                    try { body.put("event_id", eventId); } catch (JSONException e) {}
                    try { body.put("message", msgText); } catch (JSONException e) {}
                    if (ids != null && ids.length > 0) {
                        JSONArray guestIds = new JSONArray();
                        for (long id : ids) {
                            guestIds.put(id);
                        }
                        try { body.put("guest_ids", guestIds); } catch (JSONException e) {}
                    }
                    // The body carries event_id, message and, when present, guest_ids, and is
                    // posted to v1/guests/message with response parser 9.
                    EventApi.post(activity, null, "v1/guests/message", body, new EventResponseParser(9), callback);
                }
                return;
            }
            default: {
                EditText etInput = (EditText) owner;
                String fallback = (String) payload;
                AlertDialog dialog = (AlertDialog) target;
                Consumer<String> callback = (Consumer<String>) extra;
                String trim = AnchorPoints.trimmedText(etInput);
                // When trimmedText returns an empty string, the fallback is passed instead, so
                // blank input yields the fallback.
                String result = !trim.isEmpty() ? trim : fallback;
                // The dialog is dismissed before the consumer runs.
                dialog.dismiss();
                callback.accept(result);
                return;
            }
        }
    }
}
