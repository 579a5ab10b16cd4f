/*
 * Keeps the custom size dialog's width and height fields in step: type 0 watches the width input
 * and any other type the height input. Each valid edit stores the new value, updates the other
 * side when the ratio is linked, then refreshes the preview and clears the chip selection. The
 * dialog's updatingFields flag is shared by both watchers so that a setText from code does not
 * echo back.
 */
package app.create.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SizeTextWatcher implements TextWatcher {

    public final int type;

    public SizeTextWatcher(CustomSizeDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    public final CustomSizeDialog dialog;

    @Override
    public void beforeTextChanged(
            final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(
            final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        switch (type) {
            case 0 -> {
                CustomSizeDialog dialog = this.dialog;
        // setText on the other input fires that input's watcher synchronously; this check makes
        // the echo return at once instead of recomputing this field.
        if (dialog.updatingFields) return;
        try {
            // Empty or non-numeric text throws and is ignored, and zero or negative values are
            // skipped, so the stored width keeps its last valid value.
            int w = Integer.parseInt(s.toString());
            if (w > 0) {
                dialog.width = w;
                if (dialog.ratioLinked) {
                    dialog.updatingFields = true;
                    // Height follows width through the ratio: with a ratio of 0.8, a width of 1080
                    // gives round(1080 / 0.8) = 1350.
                    dialog.height = Math.round(w / dialog.ratio);
                    dialog.heightInput.setText(String.valueOf(dialog.height));
                    dialog.updatingFields = false;
                }
                dialog.updatePreview();
                dialog.clearChipSelection();
            }
        } catch (NumberFormatException ignored) {}
            }
            default -> {
                CustomSizeDialog dialog = this.dialog;
        if (dialog.updatingFields) return;
        try {
            int h = Integer.parseInt(s.toString());
            if (h > 0) {
                dialog.height = h;
                if (dialog.ratioLinked) {
                    dialog.updatingFields = true;
                    // Width is height times ratio: with a ratio of 0.8, a height of 1350 gives
                    // 1080.
                    dialog.width = Math.round(h * dialog.ratio);
                    dialog.widthInput.setText(String.valueOf(dialog.width));
                    dialog.updatingFields = false;
                }
                dialog.updatePreview();
                dialog.clearChipSelection();
            }
        } catch (NumberFormatException ignored) {}
            }
        }
    }
}
