/*
 * Forwards picks from the saturation/value picker and the opacity bar into the dialog's shared
 * state. Each pick rebuilds the dialog's selectedColor, repaints the preview when it exists and
 * refreshes the colour views. Only colour picks also move the adapter's selection.
 */
package app.colorpicker;

import android.graphics.Color;

import com.talnedor.birthdayinvitation.colorpicker.view.OpacityPickerView;
import com.talnedor.birthdayinvitation.colorpicker.view.SaturationValuePickerView;

/**
 * Color selection listeners delegator.
 */
public final class ColorPickListener implements
        SaturationValuePickerView.OnColorSelectedListener,
        OpacityPickerView.OnOpacityPickedListener {

    public final ColorPickerDialog dialog;

    public ColorPickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int color, float[] hsv, boolean fromUser) {
        ColorPickerDialog d = dialog;
        // Picks that are not from the user are ignored, so nothing in the dialog changes for them.
        if (!fromUser) return;
        // The picker supplies only RGB, so alpha is kept from the opacity bar, or set to 255 when
        // there is no bar.
        int alpha = (d.opacityBar != null) ? d.opacityBar.getProgress() : 255;
        d.selectedColor = Color.argb(alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color));
        if (d.colorPreview != null) d.colorPreview.setBackgroundColor(d.selectedColor);
        d.updateColorViews(false);
        if (d.adapter != null) {
            d.adapter.selectColor(d.selectedColor);
        }
    }

    @Override
    public void onOpacityPicked(int alpha) {
        ColorPickerDialog d = dialog;
        // Keeps the RGB of the current selection and replaces only its alpha, e.g. 0xFF336699 with
        // alpha 128 becomes 0x80336699.
        d.selectedColor = Color.argb(alpha,
                Color.red(d.selectedColor),
                Color.green(d.selectedColor),
                Color.blue(d.selectedColor));
        if (d.colorPreview != null) d.colorPreview.setBackgroundColor(d.selectedColor);
        d.updateColorViews(false);
    }
}
