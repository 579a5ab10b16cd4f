package app.datastore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.talnedor.birthdayinvitation.editor.fragments.LetterSpacingMenuFragment;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;

import app.colorpicker.OnSliderChangeListener;
import app.editor.element.TextItem;

/**
 * Kind 11: the letter-spacing slider (target the menu, first the editor view, second the text).
 * Kind 12: a billing connection (target the BillingManager or PurchaseManager, first the task run
 * once connected, second the task run when the connection fails).
 */
public final class ValueChangeListener implements OnSliderChangeListener, BillingClientStateListener {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public ValueChangeListener(int kind, Object target, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public void onStartTrackingTouch() {
        // The transaction is opened before the first change, so the drag is one undo step.
        ((LetterSpacingMenuFragment) target).ensureTransaction();
    }

    @Override
    public void onProgressChanged(int value, boolean fromUser) {
        LetterSpacingMenuFragment fragment = (LetterSpacingMenuFragment) target;
        LetterSpacingMenuFragment.getLabelSpacing(fragment).setValue(value);
        if (fromUser) {
            LetterSpacingMenuFragment.applySpacing(fragment, (LogoEditorView) first, (TextItem) second, value);
        }
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connectionDone();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ((Runnable) first).run();
        } else {
            ((Runnable) second).run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connectionDone();
    }

    /** Clears the manager's connecting flag, so a later call may connect again. */
    private void connectionDone() {
        if (target instanceof BillingManager) {
            ((BillingManager) target).connecting = false;
        } else {
            ((PurchaseManager) target).reconnectPending = false;
        }
    }
}
