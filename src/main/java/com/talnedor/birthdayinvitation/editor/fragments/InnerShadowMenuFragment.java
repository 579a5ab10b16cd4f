/*
 * Builds the inner shadow panel for the selected text item. The panel has an on/off toggle and,
 * inside a sub-container shown only while the toggle is on, a colour selector, a blur slider from
 * 0 to 25 and X and Y offset sliders from -max to max. Each control's callback reads the current
 * values of all five controls and writes them to the item in one setShadow call, then marks the
 * item dirty and redraws the editor, so a change to one control never leaves the others stale.
 * onRefreshUI and onResetAction push the item's values back into the controls, and onDestroyView
 * drops the view references so that later refreshes skip them.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.editor.element.TextItem;
import app.res.StringIds;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class InnerShadowMenuFragment extends BaseOptionFragment {
    private OptionToggle innerShadowToggle;
    private LinearLayout innerShadowControlsContainer;
    private UnifiedColorSelector innerShadowColorSelector;
    private SliderControl blurRadiusSlider;
    private SliderControl offsetXSlider;
    private SliderControl offsetYSlider;

    public static InnerShadowMenuFragment newInstance() {
        return new InnerShadowMenuFragment();
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes onRefreshUI and onResetAction skip the controls once the view is
        // gone, since both methods null-check each field.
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
        TextItem item = getSelectedText();
        if (item == null) {
            return;
        }
        // The container is created before the toggle in populateControls, so a non-null toggle
        // means the container exists too.
        if (innerShadowToggle != null) {
            innerShadowToggle.setToggleChecked(item.isShadowEnabled());
            innerShadowControlsContainer.setVisibility(item.isShadowEnabled() ? View.VISIBLE : View.GONE);
        }
        if (blurRadiusSlider != null) {
            // Shadow values are floats cut to int for the sliders, so a radius of 7.8 shows as 7.
            blurRadiusSlider.setValue((int) item.getShadowRadius());
        }
        if (offsetXSlider != null) {
            offsetXSlider.setValue((int) item.getShadowDx());
        }
        if (offsetYSlider != null) {
            offsetYSlider.setValue((int) item.getShadowDy());
        }
        if (innerShadowColorSelector != null) {
            innerShadowColorSelector.setColorState(1, item.getShadowColor(), null);
        }
    }

    @Override
    public void onResetAction() {
        TextItem item = getSelectedText();
        if (item == null) {
            return;
        }

        ensureTransaction();
        // Default shadow: radius 10, no offset, black and switched off; the controls below are
        // then set to match.
        item.setShadow(10, 0, 0, Color.BLACK, false);
        item.markDirty();

        // isInitializing is true only while the controls are being set to the reset values.
        isInitializing = true;
        if (innerShadowToggle != null) {
            innerShadowToggle.setToggleChecked(false);
            innerShadowControlsContainer.setVisibility(View.GONE);
        }
        if (innerShadowColorSelector != null) {
            innerShadowColorSelector.setColorState(1, Color.BLACK, null);
        }
        if (blurRadiusSlider != null) {
            blurRadiusSlider.setValue(10);
        }
        if (offsetXSlider != null) {
            offsetXSlider.setValue(0);
        }
        if (offsetYSlider != null) {
            offsetYSlider.setValue(0);
        }
        isInitializing = false;

        invalidateEditor();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        TextItem item = getSelectedText();
        // Without a selected text nothing is built, so every control field stays null and refresh
        // and reset skip them.
        if (item == null) {
            return;
        }

        // Created first because the toggle takes it as the container whose visibility it controls,
        // and the other controls are added into it.
        innerShadowControlsContainer = createSubContainer(item.isShadowEnabled());

        innerShadowToggle = addToggle(
                container,
                item.isShadowEnabled(),
                innerShadowControlsContainer,
                () -> {
                    // The runnable reads the slider and selector fields when it runs, not when it
                    // is built, so it sees the controls assigned below.
                    boolean enabled = innerShadowToggle.getState();
                    // setShadow takes blur, X offset, Y offset, colour and enabled in that order,
                    // the same order as the reset call.
                    item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
                    item.markDirty();
                    invalidateEditor();
                }
        );

        innerShadowColorSelector = addColorSelector(
                innerShadowControlsContainer,
                false,
                item.getShadowColor(),
                null,
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
                    item.markDirty();
                    invalidateEditor();
                }
        );

        blurRadiusSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_blur_radius,
                0,
                25,
                (int) item.getShadowRadius(),
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
                    item.markDirty();
                    invalidateEditor();
                }
        );

        // The offsets run evenly around zero; if dpToPixels(70) returns 140, both sliders span
        // -140 to 140.
        int max = dpToPixels(70);
        offsetXSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_offset_x,
                -max,
                max,
                (int) item.getShadowDx(),
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
                    item.markDirty();
                    invalidateEditor();
                }
        );

        offsetYSlider = addSlider(
                innerShadowControlsContainer,
                StringIds.option_label_offset_y,
                -max,
                max,
                (int) item.getShadowDy(),
                () -> {
                    boolean enabled = innerShadowToggle.getState();
                    item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
                    item.markDirty();
                    invalidateEditor();
                }
        );

        // Added after the toggle, so the sub-container sits below it in the panel.
        container.addView(innerShadowControlsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    // Static accessors the listeners of this package call.
    /** Rebuilds the inner shadow of the text from all five controls (the panel's runnables). */
    private void applyShadowFromControls(TextItem item) {
        // Same body as each runnable in populateControls; it needs every control field set, so it
        // may only run after populateControls has built them.
        boolean enabled = innerShadowToggle.getState();
        item.setShadow(blurRadiusSlider.getValue(), offsetXSlider.getValue(), offsetYSlider.getValue(), innerShadowColorSelector.getCurrColor(), enabled);
        item.markDirty();
        invalidateEditor();
    }

    /**
     * All five preview methods do the same full rewrite, so the result does not depend on which
     * control changed.
     */
    public static void applyTogglePreview(InnerShadowMenuFragment f, TextItem item) {
        f.applyShadowFromControls(item);
    }

    public static void applyColorPreview(InnerShadowMenuFragment f, TextItem item) {
        f.applyShadowFromControls(item);
    }

    public static void applyBlurPreview(InnerShadowMenuFragment f, TextItem item) {
        f.applyShadowFromControls(item);
    }

    public static void applyOffsetXPreview(InnerShadowMenuFragment f, TextItem item) {
        f.applyShadowFromControls(item);
    }

    public static void applyOffsetYPreview(InnerShadowMenuFragment f, TextItem item) {
        f.applyShadowFromControls(item);
    }
}
