/*
 * Result callback for requests started from a bottom sheet on EventDetailActivity. On success,
 * mode 0 confirms a sent message and closes the sheet, while any other mode closes the sheet,
 * confirms an added guest and reloads the guest list. On error, every mode shows the server
 * message, or the generic error text when it is null, and leaves the sheet open.
 */
package app.billing;

import android.widget.Toast;

import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class InviteSendCallback implements ApiCallback {

    public final int mode;
    public final EventDetailActivity activity;
    public final BottomSheetDialog dialog;

    public InviteSendCallback(EventDetailActivity activity, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onError(String msg) {
        // Both branches show the same long toast, so mode does not change how errors are handled.
        switch (mode) {
            case 1:
                Toast.makeText(activity,
                        msg != null ? msg : activity.getString(StringIds.generic_error),
                        Toast.LENGTH_LONG).show();
                return;

            default:
                Toast.makeText(activity,
                        msg != null ? msg : activity.getString(StringIds.generic_error),
                        Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            default:
                dialog.dismiss();
                Toast.makeText(activity, StringIds.guest_added, Toast.LENGTH_SHORT).show();
                // The guest list is refetched after the sheet closes.
                activity.loadGuests();
                return;

            case 0:
                Toast.makeText(activity, StringIds.msg_sent, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
        }
    }
}
