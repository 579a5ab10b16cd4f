/*
 * Runs one of several small jobs chosen by kind, with target cast to the type that kind expects,
 * so a kind paired with the wrong target fails with a ClassCastException. Each case returns on its
 * own, and every kind not listed, 29 among them, falls to the Toolbox branch.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.ResultCallback;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;
import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;
import com.talnedor.birthdayinvitation.ui.create.CreateOptionsBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;

import app.billing.InvitePurchaseResultCallback;
import app.category.CategoryDetailClickHandler;
import app.create.ui.CustomSizeDialog;
import app.create.ui.SheetImageResultCallback;
import app.res.StyleIds;
import editor.shape.panels.Toolbox;

/**
 * Small posted tasks, picked by kind:
 * 5 focuses an input and opens the keyboard; 7 reports that billing could not connect;
 * 8 shows the loaded price on the invite packages sheet; 9 reports a failed entitlement check;
 * 10 loads products and purchases once billing is ready; 20 retries the category list;
 * 24 reports a collage that could not be built; 25 opens the custom size dialog;
 * 27 refreshes the invite send button; 28 focuses the first pass code digit;
 * 29 fits the toolbox actions to the card's height.
 */
public final class o_2 implements Runnable {

    public final int kind;
    public final Object target;

    public o_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // Kind 5 takes an EditText; showKeyboard also selects its text so typing replaces
                // it.
                showKeyboard((EditText) target);
                return;
            case 7:
                ((ApiCallback) target).onError("Google Play Billing is not available.");
                return;
            case 8:
                ((InvitePurchaseResultCallback) target).sheet.updateCtaText();
                return;
            case 9:
                ((ResultCallback) target).onResult(null, false);
                return;
            case 10: {
                // Kind 10 queries product details first and active purchases second, each with
                // null arguments.
                BillingManager billingManager = (BillingManager) target;
                billingManager.queryProductDetails(null, null);
                billingManager.queryActivePurchases(null);
                return;
            }
            case 20:
                // The retry reuses the category screen's click handler with kind 0 and a null
                // view, so it takes the same path as a tap.
                new CategoryDetailClickHandler((CategoryDetailActivity) target, 0).onClick(null);
                return;
            case 24: {
                CollageMakerActivity activity = (CollageMakerActivity) target;
                // A finishing or destroyed activity gets neither the state reset nor the toast.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                activity.resetPendingState();
                Toast.makeText(activity, "Failed to build the collage", Toast.LENGTH_SHORT).show();
                return;
            }
            case 25: {
                CreateOptionsBottomSheet sheet = (CreateOptionsBottomSheet) target;
                // requireContext throws when the sheet is not added, so a detached sheet opens no
                // dialog.
                if (!sheet.isAdded()) return;
                CustomSizeDialog dialog = new CustomSizeDialog(sheet.requireContext(), StyleIds.CustomSizeDialogTheme);
                // The dialog starts from the sheet's current canvas size and reports back through
                // a SheetImageResultCallback on this sheet.
                dialog.width = sheet.canvasWidth;
                dialog.height = sheet.canvasHeight;
                dialog.sizeHelper = new SheetImageResultCallback(sheet);
                dialog.show();
                return;
            }
            case 27: {
                InviteGuestsActivity activity = (InviteGuestsActivity) target;
                if (!activity.isFinishing()) activity.updateSendButton();
                return;
            }
            case 28: {
                VerifyPassBottomSheet sheet = (VerifyPassBottomSheet) target;
                // The first digit field is focused only when the input view exists and the sheet
                // is added.
                if (sheet.otpInputView != null && sheet.isAdded()) {
                    showKeyboard(sheet.otpInputView.digitFields[0]);
                }
                return;
            }
            default: {
                Toolbox toolbox = (Toolbox) target;
                // Sizes the toolbox to the card's measured height, which is 0 before the card has
                // been laid out.
                toolbox.setHeight(toolbox.card.getHeight());
            }
        }
    }

    /**
     * Focus comes before showSoftInput, since the input method opens for the focused view;
     * selectAll applies only to an EditText, and a missing InputMethodManager just skips the
     * keyboard. SHOW_IMPLICIT marks the request as not made explicitly by the user.
     */
    private static void showKeyboard(View view) {
        view.requestFocus();
        if (view instanceof EditText) ((EditText) view).selectAll();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
