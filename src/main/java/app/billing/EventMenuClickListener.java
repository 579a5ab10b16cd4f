/*
 * Maps the event detail overflow menu's item ids 1 to 5 to actions on the held activity. Items 1
 * and 2 open a two-field dialog (question or co-host) whose confirm button is handled by
 * QuestionDialogClickListener in mode 0 or 1. Item 3 exports the event's guests as CSV and shares
 * the file through FileProvider. Item 4 asks before deleting the event, and item 5 opens poll
 * results for the event id. Any other id returns false, telling the menu the click was not handled
 * here.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.res.StringIds;
import app.res.StyleIds;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;

import java.io.File;
import java.io.FileWriter;

// Overflow menu of the event detail screen.
public final class EventMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final EventDetailActivity activity;

    public EventMenuClickListener(final EventDetailActivity eventDetailActivity) {
        this.activity = eventDetailActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        final EventDetailActivity childView = this.activity;
        // The question dialog stacks a question-text field above an options field. Both EditTexts
        // go to the listener, which reads them when the positive button is pressed.
        if (itemId == 1) {
            final LinearLayout linearLayout = new LinearLayout(childView);
            // Orientation 1 is LinearLayout.VERTICAL, so the two fields stack.
            linearLayout.setOrientation(1);
            int dpToPx = childView.dpToPx(20);
            // Adds 20dp on both sides and 8dp on top, with no bottom padding.
            linearLayout.setPadding(dpToPx, childView.dpToPx(8), dpToPx, 0);
            final EditText createFieldView = childView.createFieldView(childView.getString(StringIds.question_text_hint));
            final EditText createFieldView2 = childView.createFieldView(childView.getString(StringIds.question_options_hint));
            linearLayout.addView(createFieldView);
            linearLayout.addView(createFieldView2);
            db.AlertDialogBuilder builder = new db.AlertDialogBuilder(childView, StyleIds.EventDialog);
            builder.setTitle(StringIds.add_question);
            builder.setView(linearLayout);
            builder.setPositiveButton(StringIds.guest_add, new QuestionDialogClickListener(childView, createFieldView, createFieldView2, 0));
            builder.setNegativeButton(android.R.string.cancel);
            builder.show();
            return true;
        } else if (itemId == 2) {
            final LinearLayout linearLayout2 = new LinearLayout(childView);
            linearLayout2.setOrientation(1);
            int dpToPx2 = childView.dpToPx(20);
            linearLayout2.setPadding(dpToPx2, childView.dpToPx(8), dpToPx2, 0);
            final EditText createFieldView3 = childView.createFieldView(childView.getString(StringIds.cohost_name_hint));
            final EditText createFieldView4 = childView.createFieldView(childView.getString(StringIds.cohost_email_hint));
            linearLayout2.addView(createFieldView3);
            linearLayout2.addView(createFieldView4);
            db.AlertDialogBuilder builder2 = new db.AlertDialogBuilder(childView, StyleIds.EventDialog);
            builder2.setTitle(StringIds.add_cohost);
            builder2.setView(linearLayout2);
            // Reuses the same listener in mode 1, which receives the co-host name and email fields
            // instead.
            builder2.setPositiveButton(StringIds.guest_add, new QuestionDialogClickListener(childView, createFieldView3, createFieldView4, 1));
            builder2.setNegativeButton(android.R.string.cancel);
            builder2.show();
            return true;
        } else if (itemId == 3) {
            // Export the guest list as CSV and share it.
            EventModel eventModel = childView.event;
            // A null event, a null guest list or an empty one falls through to the guests_empty
            // toast.
            if (eventModel != null && eventModel.guests != null && !eventModel.guests.isEmpty()) {
                // The seven header columns match the order in which each guest's values are
                // appended, and every row ends with a newline.
                StringBuilder sb = new StringBuilder("Name,Email,Phone,RSVP,Plus Ones,Checked In,Note\n");
                for (GuestModel guestModel : childView.event.guests) {
                    // Text values go through escapeCsvField. The plus-ones count and the yes/no
                    // checked-in flag are appended without escaping.
                    sb.append(EventDetailActivity.escapeCsvField(guestModel.name));
                    sb.append(',');
                    sb.append(EventDetailActivity.escapeCsvField(guestModel.email));
                    sb.append(',');
                    sb.append(EventDetailActivity.escapeCsvField(guestModel.phone));
                    sb.append(',');
                    sb.append(EventDetailActivity.escapeCsvField(guestModel.attend()));
                    sb.append(',');
                    sb.append(guestModel.plusOnes);
                    sb.append(',');
                    sb.append(guestModel.checkedIn ? "yes" : "no");
                    sb.append(',');
                    sb.append(EventDetailActivity.escapeCsvField(guestModel.statusMsg));
                    sb.append('\n');
                }
                try {
                    // The file name is the event name with each non-alphanumeric character
                    // replaced by an underscore. For example, "Mia's 5th!" becomes
                    // rsvp_Mia_s_5th_.csv, and a null name gives rsvp_event.csv. The file is
                    // written to the cache dir, so a later export with the same name overwrites
                    // it.
                    File file = new File(childView.getCacheDir(), "rsvp_" + (childView.event.name != null ? childView.event.name.replaceAll("[^a-zA-Z0-9]", "_") : "event") + ".csv");
                    FileWriter fileWriter = new FileWriter(file);
                    try {
                        fileWriter.write(sb.toString());
                        // The writer is closed before sharing, so the whole content is on disk
                        // when the receiving app reads the URI.
                        fileWriter.close();
                        // getUriForFile throws when no FileProvider with this authority is
                        // configured. The outer catch turns that into the generic error toast.
                        Uri uri = FileProvider.getUriForFile(childView, childView.getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/csv");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen
                        // app read the content URI.
                        intent.addFlags(1);
                        childView.startActivity(Intent.createChooser(intent, childView.getString(StringIds.export_rsvp)));
                        return true;
                    } catch (Throwable th) {
                        // If writing or sharing fails, the writer is still closed, any close error
                        // is attached as suppressed, and the original error is rethrown to the
                        // outer catch.
                        try {
                            fileWriter.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                } catch (Exception e) {
                    Toast.makeText(childView, StringIds.generic_error, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            Toast.makeText(childView, StringIds.guests_empty, Toast.LENGTH_SHORT).show();
            return true;
        } else if (itemId == 4) {
            db.AlertDialogBuilder builder3 = new db.AlertDialogBuilder(childView, StyleIds.EventDialog);
            builder3.setMessage(StringIds.event_delete_confirm);
            // The event is deleted only through the confirm button, which hands code 3 and the
            // activity to ConfirmDialogListener.
            builder3.setPositiveButton(StringIds.event_delete, new ConfirmDialogListener(3, childView));
            builder3.setNegativeButton(android.R.string.cancel);
            builder3.show();
            return true;
        } else if (itemId != 5) {
            return false;
        } else {
            long j = childView.eventId;
            Intent intent2 = new Intent(childView, PollResultsActivity.class);
            // The poll results screen receives the event id under the "event_id" extra.
            intent2.putExtra("event_id", j);
            childView.startActivity(intent2);
            return true;
        }
    }

}
