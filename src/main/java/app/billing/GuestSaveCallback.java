/*
 * Receives the result of saving from the guest form bottom sheet. Action 0 expects an updated
 * GuestModel; any other value expects a list of added guests. On success, both paths dismiss the
 * sheet, show a short toast (guest_updated or guest_added), then call onDone.onComplete() so the
 * host can refresh. On error, both actions show the server message, or the generic error when it
 * is null, as a long toast.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;

import app.svg.ToastUtils;

import java.util.List;

// Result of saving a guest from the guest form.
public final class GuestSaveCallback implements ApiCallback {

    // 0 = guest edit save (onSuccess(GuestModel)), otherwise add guests (onSuccess(List)).
    public final int action;
    /**
     * The sheet holding the form. It is dismissed only on success, so after an error the user
     * stays on the form with their input.
     */
    public final com.google.android.material.bottomsheet.BottomSheetDialog reloader;
    public final Activity activity;
    public final ActivityAction onDone;   // onSuccess calls onDone.onComplete()

    public GuestSaveCallback(com.google.android.material.bottomsheet.BottomSheetDialog dialog, Activity activity, ActivityAction activityAction, int i) {
        this.action = i;
        this.reloader = dialog;
        this.activity = activity;
        this.onDone = activityAction;
    }

    @Override
    public final void onError(String str) {          // dispatches on `action`
        switch (action) {
            case 0: {
                Context context = activity;
                ToastUtils.showToast(context, str == null ? context.getString(StringIds.generic_error) : str, Toast.LENGTH_LONG);
                return;
            }
            default: {
                Context context2 = activity;
                ToastUtils.showToast(context2, str == null ? context2.getString(StringIds.generic_error) : str, Toast.LENGTH_LONG);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (action) {
            case 0: {
                // -- GuestModel: updated guest; dismiss sheet, toast, refresh host list -----
                GuestModel model = (GuestModel) obj;
                // The payload is cast but not read; only the fact of success drives the dismiss,
                // toast and refresh.
                reloader.dismiss();
                int guestUpdated = StringIds.guest_updated;
                Context context = activity;
                ToastUtils.showToast(context, context.getString(guestUpdated), Toast.LENGTH_SHORT);
                onDone.onComplete();
                return;
            }
            default: {
                // -- List: added guests; dismiss sheet, toast, refresh host list -------------
                List list = (List) obj;
                reloader.dismiss();
                int guestAdded = StringIds.guest_added;
                Context context2 = activity;
                ToastUtils.showToast(context2, context2.getString(guestAdded), Toast.LENGTH_SHORT);
                onDone.onComplete();
                return;
            }
        }
    }
}
