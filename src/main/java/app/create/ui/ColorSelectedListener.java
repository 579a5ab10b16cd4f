/*
 * Passes each integer that the ColorPickerDialog reports straight to the held activity's
 * openSizeSelection, so a picked color leads into size selection.
 */
package app.create.ui;

import com.talnedor.birthdayinvitation.ui.create.SelectColorActivity;

import app.colorpicker.IntValueListener;

public final class ColorSelectedListener implements IntValueListener {
    public final SelectColorActivity activity;

    public ColorSelectedListener(SelectColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(int value) {
        activity.openSizeSelection(value);
    }
}
