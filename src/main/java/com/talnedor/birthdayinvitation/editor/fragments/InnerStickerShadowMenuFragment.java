/*
 * Builds the inner shadow panel for the selected sticker, using the same control set as the text
 * version: a toggle, and in a sub-container shown while the toggle is on, a colour selector, a 0
 * to 25 width slider and X and Y offset sliders. The shadow lives in the sticker's overlay fields,
 * and each callback rewrites all of them at once through setOverlayStyle from the current state of
 * the five controls before redrawing the editor. onRefreshUI copies the overlay fields back into
 * the controls, onResetAction restores the defaults in both places, and onDestroyView clears the
 * view references so both skip the controls afterwards.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.editor.element.EffectRenderer;
import app.res.StringIds;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class InnerStickerShadowMenuFragment extends BaseOptionFragment {
    private OptionToggle innerShadowToggle;
    private LinearLayout innerShadowControlsContainer;
    private UnifiedColorSelector innerShadowColorSelector;
    private SliderControl blurRadiusSlider;
    private SliderControl offsetXSlider;
    private SliderControl offsetYSlider;

    public static InnerStickerShadowMenuFragment newInstance() {
        return new InnerStickerShadowMenuFragment();
    }

    @Override
    public void onDestroyView() {
        // After this, every control field is null, so refresh and reset leave the controls alone
        // until populateControls runs again.
        super.onDestroyView();
        innerShadowToggle = null;
        innerShadowControlsContainer = null;
        innerShadowColorSelector = null;
        blurRadiusSlider = null;
        offsetXSlider = null;
        offsetYSlider = null;
    }

    @Override
    public void onRefreshUI() {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        if (innerShadowToggle != null) {
            // The toggle and the sub-container visibility both follow overlayEnabled; a non-null
            // toggle means the container was built too.
            innerShadowToggle.setToggleChecked(sticker.overlayEnabled);
            innerShadowControlsContainer.setVisibility(sticker.overlayEnabled ? View.VISIBLE : View.GONE);
        }

        // Overlay floats are truncated for the int sliders, so a width of 12.9 shows as 12.
        if (blurRadiusSlider != null) blurRadiusSlider.setValue((int) sticker.overlayWidth);
        if (offsetXSlider != null) offsetXSlider.setValue((int) sticker.overlayDx);
        if (offsetYSlider != null) offsetYSlider.setValue((int) sticker.overlayDy);
        if (innerShadowColorSelector != null)
            innerShadowColorSelector.setColorState(1, sticker.overlayColor, null);
    }

    @Override
    public void onResetAction() {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();
        // Defaults are width 10, no offset, black and off; the controls below are set to the same
        // values.
        sticker.setOverlayStyle(10f, 0f, 0f, Color.BLACK, false);

        // isInitializing is true only while the controls take the reset values.
        isInitializing = true;
        if (innerShadowToggle != null) {
            innerShadowToggle.setToggleChecked(false);
            innerShadowControlsContainer.setVisibility(View.GONE);
        }
        if (innerShadowColorSelector != null)
            innerShadowColorSelector.setColorState(1, Color.BLACK, null);
        if (blurRadiusSlider != null) blurRadiusSlider.setValue(10);
        if (offsetXSlider != null) offsetXSlider.setValue(0);
        if (offsetYSlider != null) offsetYSlider.setValue(0);
        isInitializing = false;

        // The sticker change is followed only by invalidateEditor; no markDirty call is made here.
        invalidateEditor();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        EffectRenderer sticker = getSelectedSticker();
        // With no sticker nothing is built and the control fields stay null.
        if (sticker == null) return;

        // Main inner shadow toggle
        innerShadowControlsContainer = createSubContainer(sticker.overlayEnabled);

        // The toggle takes the sub-container, so switching it shows or hides all the other
        // controls.
        innerShadowToggle = addToggle(
                container,
                sticker.overlayEnabled,
                innerShadowControlsContainer,
                () -> {
                    // Reads every control field at run time, so it depends on the selector and
                    // sliders created below already being assigned.
                    boolean enabled = innerShadowToggle.getState();
                    // setOverlayStyle takes width, X offset, Y offset, colour and enabled, in the
                    // order used by the reset call.
                    sticker.setOverlayStyle(blurRadiusSlider.getValue(),offsetXSlider.getValue(),offsetYSlider.getValue(),innerShadowColorSelector.getCurrColor(),enabled);
                    invalidateEditor();
                }
        );

        // Color selector
        innerShadowColorSelector = addColorSelector(
                innerShadowControlsContainer,
                false,
                sticker.overlayColor,
                null,
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    sticker.setOverlayStyle(blurRadiusSlider.getValue(),offsetXSlider.getValue(),offsetYSlider.getValue(),innerShadowColorSelector.getCurrColor(),enabled);
                    invalidateEditor();
                }
        );

        // Blur radius slider
        blurRadiusSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_blur_radius,
                0,
                25,
                (int) sticker.overlayWidth,
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    sticker.setOverlayStyle(blurRadiusSlider.getValue(),offsetXSlider.getValue(),offsetYSlider.getValue(),innerShadowColorSelector.getCurrColor(),enabled);
                    invalidateEditor();
                }
        );

        // The offset range is symmetric; if dpToPixels(70) gives 140, both sliders cover -140 to
        // 140.
        int max = dpToPixels(70);
        offsetXSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_offset_x,
                -max,
                max,
                (int) sticker.overlayDx,
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    sticker.setOverlayStyle(blurRadiusSlider.getValue(),offsetXSlider.getValue(),offsetYSlider.getValue(),innerShadowColorSelector.getCurrColor(),enabled);
                    invalidateEditor();
                }
        );

        offsetYSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_offset_y,
                -max,
                max,
                (int) sticker.overlayDy,
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    sticker.setOverlayStyle(blurRadiusSlider.getValue(),offsetXSlider.getValue(),offsetYSlider.getValue(),innerShadowColorSelector.getCurrColor(),enabled);
                    invalidateEditor();
                }
        );

        // Added last, below the toggle, holding the colour selector and the three sliders.
        container.addView(innerShadowControlsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    // Static accessors the listeners of this package call.
    /** Rewrites the sticker's inner shadow from all five controls (the panel's runnables). */
    private void applyStickerShadowFromControls(EffectRenderer sticker) {
        // Same body as each runnable in populateControls, so it can only run once those controls
        // exist.
        boolean enabled = innerShadowToggle.getState();
        sticker.setOverlayStyle(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
        invalidateEditor();
    }

    /**
     * Each of the five preview methods below makes the same full rewrite, whichever control
     * triggered it.
     */
    public static void applyToggleStickerPreview(InnerStickerShadowMenuFragment f, EffectRenderer sticker) {
        f.applyStickerShadowFromControls(sticker);
    }

    public static void applyColorStickerPreview(InnerStickerShadowMenuFragment f, EffectRenderer sticker) {
        f.applyStickerShadowFromControls(sticker);
    }

    public static void applyBlurStickerPreview(InnerStickerShadowMenuFragment f, EffectRenderer sticker) {
        f.applyStickerShadowFromControls(sticker);
    }

    public static void applyOffsetXStickerPreview(InnerStickerShadowMenuFragment f, EffectRenderer sticker) {
        f.applyStickerShadowFromControls(sticker);
    }

    public static void applyOffsetYStickerPreview(InnerStickerShadowMenuFragment f, EffectRenderer sticker) {
        f.applyStickerShadowFromControls(sticker);
    }
}
