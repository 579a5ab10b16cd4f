package app.callbacks2;

import android.widget.Toast;

import com.talnedor.birthdayinvitation.inapp.NewcomerOfferDialog;
import com.talnedor.birthdayinvitation.inapp.PurchaseCallback;

/**
 * Purchase result for a screen that started a Play purchase; kind picks the screen. Kind 18 is
 * the newcomer offer dialog: a purchase closes it, a cancel or an error frees the claim button
 * again (an error also shows its message).
 */
public final class PurchaseCallbackRouter implements PurchaseCallback {
    public final int kind;
    public final Object target;

    public PurchaseCallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPurchased() {
        NewcomerOfferDialog dialog = (NewcomerOfferDialog) target;
        dialog.busy = false;
        dialog.setClaimButtonState(false);
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancelled() {
        NewcomerOfferDialog dialog = (NewcomerOfferDialog) target;
        dialog.busy = false;
        dialog.setClaimButtonState(false);
    }

    @Override
    public void onError(String message) {
        NewcomerOfferDialog dialog = (NewcomerOfferDialog) target;
        dialog.busy = false;
        dialog.setClaimButtonState(false);
        if (dialog.isAdded() && message != null) {
            Toast.makeText(dialog.requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
