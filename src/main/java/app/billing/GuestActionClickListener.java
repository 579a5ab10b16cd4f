/*
 * Handles taps on the edit and delete icons of a guest row in the invite-guests screen. Action 0
 * passes the activity, -1L, the row's guest and a new InviteGuestsTabBinder to
 * com.bumptech.glide.d_2.y. Any other action asks for confirmation, and its positive button hands
 * the guest to a MultiActionListener with code 5.
 */
package app.billing;

import android.text.TextUtils;
import android.view.View;

import app.actions.MultiActionListener;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;

// Click listener for a guest row's edit and delete icons.
public final class GuestActionClickListener implements View.OnClickListener {

    // 0 = guest row edit icon, otherwise guest row delete icon.
    public final int action;
    public final InviteGuestsActivity activity;
    public final GuestModel guest;

    public GuestActionClickListener(InviteGuestsActivity activity, GuestModel model, int i) {
        this.action = i;
        this.activity = activity;
        this.guest = model;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        InviteGuestsActivity childView = this.activity;
        GuestModel model = this.guest;
        switch (action) {
            case 0: {                                               // edit tap
                int i = InviteGuestsActivity.PAGE_NOT_YET;
                com.bumptech.glide.d_2.y(childView, -1L, model, new InviteGuestsTabBinder(childView));
                return;
            }
            default: {
                // -- delete tap ------------------------------------------------------------
                db.AlertDialogBuilder builder = new db.AlertDialogBuilder(childView, 0);
                builder.setTitle(StringIds.guest_delete_title);
                // An empty or null guest name is formatted as an empty string, so the message
                // never shows the text "null".
                String message = childView.getString(StringIds.guest_delete_msg, TextUtils.isEmpty(model.name) ? "" : model.name);
                builder.setMessage(message);
                builder.setNegativeButton(android.R.string.cancel);
                // Nothing is deleted on this tap; only confirming the dialog triggers the
                // listener.
                builder.setPositiveButton(StringIds.guest_delete, new MultiActionListener(childView, 5, model));
                builder.show();
                return;
            }
        }
    }
}
