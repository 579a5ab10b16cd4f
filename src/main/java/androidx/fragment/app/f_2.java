/*
 * Delivers a restore or colour result to its screen, chosen by kind: value is a message or the
 * edited text, and flag a boolean whose effect each case decides. Kinds 2, 3 and 5 toast a
 * non-null value only while their fragment is added; any kind outside 2 to 5 takes the colour
 * picker branch.
 */
package androidx.fragment.app;

import android.text.Editable;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.ResultCallback;
import com.talnedor.birthdayinvitation.inapp.VipSubscriptionBottomSheetFragment;

import app.colorpicker.ColorPickerDialog;
import app.colorpicker.DialogTextWatcher;

/**
 * Results posted to the main thread, picked by kind: 2 a restore result on a dialog, 3 a restore
 * result on the paywall, 4 a restore result handed to its callback, 5 a restore result on the VIP
 * sheet, 6 the delayed colour text edit of the colour picker.
 */
public final class f_2 implements Runnable {

    public final int kind;
    public final Object target;
    public final Object value;
    public final boolean flag;

    public f_2(int kind, Object target, Object value, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Same fields, with the kind given last.
     */
    public f_2(Object target, Object value, boolean flag, int kind) {
        this(kind, target, value, flag);
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                DialogFragment dialog = (DialogFragment) target;
                // requireContext throws on a fragment that is not added, so a result arriving
                // after the dialog has gone is dropped.
                if (!dialog.isAdded()) return;
                if (value != null) Toast.makeText(dialog.requireContext(), (String) value, Toast.LENGTH_SHORT).show();
                if (flag) dialog.dismissAllowingStateLoss();
                return;
            }
            case 3: {
                PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) target;
                if (!paywall.isAdded()) return;
                if (value != null) Toast.makeText(paywall.requireContext(), (String) value, Toast.LENGTH_SHORT).show();
                // Unlike kind 2, a true flag finishes the paywall through finishWithPurchase
                // instead of dismissing it.
                if (flag) paywall.finishWithPurchase();
                return;
            }
            case 4:
                ((ResultCallback) target).onResult((String) value, flag);
                return;
            case 5: {
                VipSubscriptionBottomSheetFragment sheet = (VipSubscriptionBottomSheetFragment) target;
                if (!sheet.isAdded()) return;
                if (value != null) Toast.makeText(sheet.requireContext(), (String) value, Toast.LENGTH_SHORT).show();
                // The VIP sheet rebinds its prices and actions whatever flag holds.
                sheet.bindPrices();
                sheet.updateActions();
                return;
            }
            default: {
                DialogTextWatcher watcher = (DialogTextWatcher) target;
                ColorPickerDialog dialog = (ColorPickerDialog) watcher.dialog;
                // pendingUpdate is cleared before the updatingText check, so it is null even when
                // the edit is skipped.
                dialog.pendingUpdate = null;
                if (dialog.updatingText) return;
                // The text is applied before the preview and the other views are refreshed.
                dialog.applyColorText(((Editable) value).toString(), flag);
                dialog.updatePreview();
                dialog.refreshViews();
            }
        }
    }
}
