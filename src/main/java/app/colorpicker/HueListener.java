/*
 * Applies a new hue to the colour dialog. Both hue callbacks route to applyHue, and the float hue
 * is truncated, e.g. 359.7 becomes 359. applyHue passes the hue to the saturation picker and reads
 * back its full HSV. It then rebuilds selectedColor with the opacity bar's alpha and refreshes the
 * preview, colour views and adapter selection.
 */
package app.colorpicker;

import android.graphics.Color;

import com.talnedor.birthdayinvitation.colorpicker.view.HuePickerView;

/**
 * Hue slider listener — updates HSV pickers and the color preview.
 */
public final class HueListener implements HuePickerView.OnHuePickedListener {

    public final ColorPickerDialog dialog;

    public HueListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onHueTrackingStarted() {
        // no-op
    }

    @Override
    public final void onHuePicked(float hue) {
        applyHue((int) hue);
    }

    @Override
    public final void onHueChanged(int hue) {
        applyHue(hue);
    }

    public final void applyHue(int hue) {
        ColorPickerDialog d = dialog;
        // The hue must reach the picker before getCurrentHSV is read; reading first would rebuild
        // the colour from the old hue.
        d.saturationPicker.updateHue(hue, false);
        int base = Color.HSVToColor(d.saturationPicker.getCurrentHSV());
        int alpha = (d.opacityBar != null) ? d.opacityBar.getProgress() : 255;
        d.selectedColor = Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base));
        if (d.colorPreview != null) d.colorPreview.setBackgroundColor(d.selectedColor);
        d.updateColorViews(false);
        if (d.adapter != null) {
            d.adapter.selectColor(d.selectedColor);
        }
    }
}
