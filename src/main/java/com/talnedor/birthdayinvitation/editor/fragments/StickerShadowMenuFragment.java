/*
 * Builds shadow controls for the selected sticker renderer: a toggle that shows or hides a
 * sub-container holding a colour selector, a blur slider from 0 to 25, and two offset sliders
 * spanning plus and minus 70 dp converted to pixels. Every control change runs applyPreview, which
 * reads all five controls, writes them onto the sticker captured when the controls were built,
 * clears its shadow cache and redraws the editor. onRefreshUI copies the sticker's stored values
 * back into the controls, and onResetAction writes fixed defaults to both the sticker and the
 * controls.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;
import app.editor.element.EffectRenderer;
import app.res.StringIds;

public class StickerShadowMenuFragment extends BaseOptionFragment {
    private OptionToggle shadowToggle;
    /**
     * Holds every control except the toggle, so hiding it hides them all.
     */
    private LinearLayout shadowControlsContainer;
    private UnifiedColorSelector shadowColorSelector;
    private SliderControl blurRadiusSlider;
    private SliderControl offsetXSlider;
    private SliderControl offsetYSlider;

    public static StickerShadowMenuFragment newInstance() {
        return new StickerShadowMenuFragment();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are cleared with the view, and refresh and reset null-check them before use.
        shadowToggle=null;
        shadowControlsContainer= null;
        shadowColorSelector = null;
        blurRadiusSlider= null;
        offsetXSlider= null;
        offsetYSlider= null;
    }

    @Override
    public void onRefreshUI() {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker != null) {
            if (shadowToggle != null) {
                // populateControls creates the container before the toggle, so it exists whenever
                // the toggle does.
                shadowToggle.setToggleChecked(sticker.shadowEnabled);
                shadowControlsContainer.setVisibility(sticker.shadowEnabled ? View.VISIBLE : View.GONE);
            }
            // Stored values are cast to int for the sliders, so an offset of 8.7 shows as 8.
            if (blurRadiusSlider != null) blurRadiusSlider.setValue((int) sticker.shadowBlur);
            if (offsetXSlider != null) offsetXSlider.setValue((int) sticker.shadowOffsetX);
            if (offsetYSlider != null) offsetYSlider.setValue((int) sticker.shadowOffsetY);
            if (shadowColorSelector != null)
                shadowColorSelector.setColorState(1, sticker.shadowColor, null);
        }
    }

    @Override
    public void onResetAction() {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();
        // Defaults are shadow off, opaque black, blur 15, and offsets of 8 and 8. The sticker is
        // written first, then the controls are moved to the same numbers while isInitializing is
        // true, and the editor is redrawn once at the end.
        sticker.setShadowEnabled(false);
        sticker.setShadowColor(0xFF000000);
        sticker.setShadowBlur(15f);
        sticker.setShadowOffsetX(8f);
        sticker.setShadowOffsetY(8f);
        sticker.clearShadowCache();
        isInitializing = true;

        if (shadowToggle != null) {
            shadowToggle.setToggleChecked(false);
            shadowControlsContainer.setVisibility(View.GONE);
        }
        if (shadowColorSelector != null)
            shadowColorSelector.setColorState(1, 0xFF000000, null);
        if (blurRadiusSlider != null) blurRadiusSlider.setValue(15);
        if (offsetXSlider != null) offsetXSlider.setValue(8);
        if (offsetYSlider != null) offsetYSlider.setValue(8);

        isInitializing = false;
        invalidateEditor();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout contentLayout) {
        EffectRenderer sticker = getSelectedSticker();
        // With no sticker selected, nothing is added and every control field stays null, so
        // refresh and reset skip them.
        if (sticker == null) return;

        // The container is made first because the toggle is given it to show or hide.
        shadowControlsContainer = createSubContainer(sticker.shadowEnabled);

        // Each listener captures this sticker, so later changes go to it even if the editor's
        // selection moves on.
        shadowToggle = addToggle(contentLayout, sticker.shadowEnabled, shadowControlsContainer, () -> onShadowToggled(sticker));
        shadowColorSelector = addColorSelector(shadowControlsContainer, false, sticker.shadowColor, null, () -> onShadowColorChanged(sticker));
        blurRadiusSlider = addSlider(shadowControlsContainer, StringIds.option_label_blur_radius, 0, 25, (int)sticker.shadowBlur, () -> onBlurRadiusChanged(sticker));
        int off = dpToPixels(70);
        offsetXSlider = addSlider(shadowControlsContainer, StringIds.option_label_offset_x, -off, off, (int)sticker.shadowOffsetX, () -> onOffsetXChanged(sticker));
        offsetYSlider = addSlider(shadowControlsContainer, StringIds.option_label_offset_y, -off, off, (int)sticker.shadowOffsetY, () -> onOffsetYChanged(sticker));

        // The container is added after the toggle, so it sits below it.
        contentLayout.addView(shadowControlsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // --- Listener Actions ---

    void onShadowToggled(EffectRenderer s) {
        applyPreview(s);
    }

    void onShadowColorChanged(EffectRenderer s) {
        applyPreview(s);
    }

    void onBlurRadiusChanged(EffectRenderer s) {
        applyPreview(s);
    }

    void onOffsetXChanged(EffectRenderer s) {
        applyPreview(s);
    }

    void onOffsetYChanged(EffectRenderer s) {
        applyPreview(s);
    }

    private void applyPreview(EffectRenderer s) {
        // All five values are re-read on every change, so one handler serves every control; it
        // relies on all control fields having been set by populateControls.
        boolean en = shadowToggle.getState();
        float blur = blurRadiusSlider.getValue();
        float oX = offsetXSlider.getValue();
        float oY = offsetYSlider.getValue();
        int color = shadowColorSelector.getCurrColor();

        s.setShadowEnabled(en);
        s.setShadowColor(color);
        s.setShadowBlur(blur);
        s.setShadowOffsetX(oX);
        s.setShadowOffsetY(oY);
        // The cache is cleared only after every setter has run, and then the editor is
        // invalidated.
        s.clearShadowCache();
        invalidateEditor();
    }
}
