/*
 * Shows hue, saturation, brightness and contrast sliders for the selected sticker, and builds
 * nothing when no sticker is selected. Each slider callback captures the sticker selected at build
 * time and goes through a per-slider handler to applyFilters. applyFilters reads all four sliders
 * and writes all four values to that sticker. Reset zeroes the sliders and reapplies them, refresh
 * copies the sticker's values back into the sliders, and static accessors let package code trigger
 * the same handlers.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.editor.element.EffectRenderer;
import com.talnedor.birthdayinvitation.R;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;

public class FiltersMenuFragment extends BaseOptionFragment {
    private SliderControl hueSlider;
    private SliderControl saturationSlider;
    private SliderControl brightnessSlider;
    private SliderControl contrastSlider;

    public static FiltersMenuFragment newInstance() {
        return new FiltersMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        EffectRenderer selectedSticker = getSelectedSticker();
        if (selectedSticker == null) {
            return;
        }

        // Hue ranges from -180 to 180 and the others from -100 to 100. Stored values are cast to
        // int, so a hue of 12.7 starts the slider at 12.
        hueSlider = addSlider(container, R.string.effect_hue, -180, 180,
                (int) selectedSticker.hue, () -> onHueChanged(selectedSticker));

        saturationSlider = addSlider(container, R.string.effect_saturation, -100, 100,
                (int) selectedSticker.saturation, () -> onSaturationChanged(selectedSticker));

        brightnessSlider = addSlider(container, R.string.effect_brightness, -100, 100,
                (int) selectedSticker.brightness, () -> onBrightnessChanged(selectedSticker));

        contrastSlider = addSlider(container, R.string.effect_contrast, -100, 100,
                (int) selectedSticker.contrast, () -> onContrastChanged(selectedSticker));
    }

    /**
     * The four handlers behave the same: any single change rewrites the full set of four values.
     */
    private void onHueChanged(EffectRenderer sticker) {
        applyFilters(sticker);
    }

    private void onSaturationChanged(EffectRenderer sticker) {
        applyFilters(sticker);
    }

    private void onBrightnessChanged(EffectRenderer sticker) {
        applyFilters(sticker);
    }

    private void onContrastChanged(EffectRenderer sticker) {
        applyFilters(sticker);
    }

    /**
     * Requires all four sliders to exist. The slider ints become floats; hue is assigned to the
     * field directly, while the other three go through setters.
     */
    private void applyFilters(EffectRenderer sticker) {
        float hue = hueSlider.getValue();
        float saturation = saturationSlider.getValue();
        float brightness = brightnessSlider.getValue();
        float contrast = contrastSlider.getValue();

        sticker.hue = hue;
        sticker.setSaturation(saturation);
        sticker.setBrightness(brightness);
        sticker.setContrast(contrast);

        // hueEnabled is only switched on here, never off. Moving the hue to 30 enables it, but
        // moving it back to 0 leaves the flag as it was.
        if (hue != 0.0f) {
            sticker.hueEnabled = true;
        }

        invalidateEditor();
    }

    @Override
    public void onResetAction() {
        EffectRenderer selectedSticker = getSelectedSticker();
        if (selectedSticker == null) {
            return;
        }

        // Unlike the emboss reset, the transaction starts only after a sticker is confirmed
        // selected.
        ensureTransaction();

        if (hueSlider != null) {
            hueSlider.setValue(0);
        }
        if (saturationSlider != null) {
            saturationSlider.setValue(0);
        }
        if (brightnessSlider != null) {
            brightnessSlider.setValue(0);
        }
        if (contrastSlider != null) {
            contrastSlider.setValue(0);
        }

        // Zeroing the sliders and then calling applyFilters writes 0 to all four sticker values.
        // hueEnabled is left unchanged because the hue is 0.
        applyFilters(selectedSticker);
    }

    @Override
    public void onRefreshUI() {
        EffectRenderer selectedSticker = getSelectedSticker();
        if (selectedSticker == null) return;

        // Uses the same truncating casts as populateControls.
        if (hueSlider != null)
            hueSlider.setValue((int) selectedSticker.hue);
        if (saturationSlider != null)
            saturationSlider.setValue((int) selectedSticker.saturation);
        if (brightnessSlider != null)
            brightnessSlider.setValue((int) selectedSticker.brightness);
        if (contrastSlider != null)
            contrastSlider.setValue((int) selectedSticker.contrast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hueSlider = null;
        saturationSlider = null;
        brightnessSlider = null;
        contrastSlider = null;
    }

    // Static accessors the listeners of this package call.
    public static void applyFiltersFromHue(FiltersMenuFragment f, EffectRenderer a0) {
        f.onHueChanged(a0);
    }

    public static void applyFiltersFromSaturation(FiltersMenuFragment f, EffectRenderer a0) {
        f.onSaturationChanged(a0);
    }

    public static void applyFiltersFromBrightness(FiltersMenuFragment f, EffectRenderer a0) {
        f.onBrightnessChanged(a0);
    }

    public static void applyFiltersFromContrast(FiltersMenuFragment f, EffectRenderer a0) {
        f.onContrastChanged(a0);
    }
}
