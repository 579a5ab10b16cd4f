package app.colorpicker;

import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.f_2;

/**
 * Shared text watcher implementation — distinguished by {@link #mode}.
 * <ul>
 *     <li>0 = ColorPickerDialog</li>
 *     <li>1 = ColorPickerDialog, applied at once</li>
 * </ul>
 */
public final class DialogTextWatcher implements TextWatcher {
    public final Dialog dialog;
    public final int mode; // 0 = ColorPickerDialog (delayed), 1 = ColorPickerDialog (at once)
    public final boolean useDelay;

    public DialogTextWatcher(@NonNull Dialog dialog, boolean useDelay, int mode) {
        this.dialog = dialog;
        this.useDelay = useDelay;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { /* no-op */ }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { /* no-op */ }

    @Override
    public final void afterTextChanged(@NonNull Editable s) {
        switch (mode) {
            case 0: {
                ColorPickerDialog d = (ColorPickerDialog) dialog;
                if (d.updatingText) return;
                // Debounce: any pending update is cancelled and the new one runs 300 ms later, so
                // only the last edit in a burst applies. pendingUpdate is shared with
                // DelayedEditWatcher, so an edit through either watcher cancels the other's
                // pending update.
                f_2 r = new f_2(this, s, useDelay, 6);
                Handler h = d.handler;
                Runnable old = d.pendingUpdate;
                if (old != null) h.removeCallbacks(old);
                d.pendingUpdate = r;
                h.postDelayed(r, 300L);
                break;
            }
            // Any mode other than 0 applies the text to the colour dialog immediately, with no
            // delay. Any other dialog type fails the cast.
            default: {
                ColorPickerDialog d = (ColorPickerDialog) dialog;
                if (d.updatingText) return;
                d.applyColorText(s.toString(), useDelay);
                d.updatePreview();
                d.refreshViews();
                break;
            }
        }
    }
}
