/*
 * Debounces text edits for the colour dialog. Each edit cancels the update the dialog still has
 * pending on its handler and posts a new one to run 300 ms later. A burst of typing therefore
 * dispatches only its last edit. The pending runnable lives in the dialog's pendingUpdate field,
 * which this watcher reads and replaces.
 */
package app.colorpicker;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.talnedor.birthdayinvitation.editor.DispatchRunnable;

/**
 * Debounces text edits in {@link ColorPickerDialog}.
 */
public final class DelayedEditWatcher implements TextWatcher {
    public final ColorPickerDialog dialog;
    public final int mode;

    public DelayedEditWatcher(@NonNull ColorPickerDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { /* no-op */ }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { /* no-op */ }

    @Override
    public final void afterTextChanged(@NonNull Editable s) {
        ColorPickerDialog d = dialog;
        // While the dialog's updatingText flag is set, edits schedule nothing.
        if (d.updatingText) return;
        DispatchRunnable r = new DispatchRunnable(this, s, mode, 9);
        Handler h = d.handler;
        Runnable old = d.pendingUpdate;
        if (old != null) h.removeCallbacks(old);
        d.pendingUpdate = r;
        h.postDelayed(r, 300L);
    }
}
