/*
 * Lets the user edit the editor's background fill with a solid color or a gradient.
 * populateControls reads the current BackgroundImage, snapshots it, builds a UnifiedColorSelector
 * from it and attaches a listener. Each pick writes to the BackgroundImage and then asks the
 * callback to update the background. onCancelAction hands the snapshot back through
 * callback.setBgFillOptions. updateForNewBackground re-syncs the selector and re-takes the
 * snapshot. Every method reaches the image through getUsedImage, so with no callback or no editor
 * view each one returns without doing anything.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.colorpicker.BackgroundImage;
import app.colorpicker.GradientSpec;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class BackgroundColorFragment extends BaseOptionFragment {

    private static final String TAG = "BackgroundColorFragment";

    private UnifiedColorSelector colorSelector;
    /**
     * Snapshot of the fill written by saveOriginalState and read only by onCancelAction to roll
     * back.
     */
    private int originalFillType, originalColor;
    private GradientSpec originalGradient;

    public static BackgroundColorFragment newInstance() {
        return new BackgroundColorFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        BackgroundImage bg = getUsedImage();
        if (bg == null) return;

        // The snapshot is taken before the selector exists, so a later cancel reverts to the fill
        // the screen opened with.
        saveOriginalState();

        int fillType = bg.backgroundType;
        int color = bg.color;
        GradientSpec gradient = bg.gradient.copy();

        // Any fill type other than solid (1) or gradient (2) is shown as solid in the selector
        if (fillType != 1 &&
                fillType != 2) {
            // For example, a background of type 0 opens the selector on the solid tab; the
            // background itself stays unchanged until the user picks something.
            fillType = 1;
        }

        colorSelector = new UnifiedColorSelector(
                fillType, color, requireContext(), gradient,
                true
        );

        // Give the selector access to the editor and its background holder
        LogoEditorView editor = callback != null ? callback.getEditorView() : null;
        // With no editor, the selector's backgroundImageHolder and logoEditor fields are left
        // unset.
        if (editor != null) {
            colorSelector.backgroundImageHolder = editor.getBackgroundHolder();
            colorSelector.logoEditor = editor;
        }

        container.addView(colorSelector);

        setupColorListener();

        Integer.toHexString(color);
    }

    private void saveOriginalState() {
        BackgroundImage bg = getUsedImage();
        if (bg == null) return;

        originalFillType = bg.backgroundType;
        originalColor = bg.color;
        bg.gradient.copy();
        originalGradient = bg.gradient.copy().copy();

        Integer.toHexString(originalColor);
    }

    private void setupColorListener() {
        if (colorSelector == null) return;

        // The selector reports a fill type with every pick: type 2 goes down the gradient path,
        // and every other type goes down the solid-color path.
        colorSelector.setOnColorChangeListener((fillType, color, gradient) -> {
            // A pick that arrives while the fragment is not added is dropped, so nothing is
            // written to the editor from a fragment that has left its host.
            if (!isAdded()) return;
            if (fillType == 2) {
                applyBackgroundGradient(gradient);
            } else {
                applyBackgroundColor(color);
            }
        });
    }

    private BackgroundImage getUsedImage() {
        if (callback == null) return null;

        LogoEditorView view = callback.getEditorView();
        return view != null ? view.getBackgroundImage() : null;
    }

    private void updateBackground() {
        if (callback != null) {
            callback.updateBackground();
        }
    }

    private void applyBackgroundColor(int color) {
        BackgroundImage bg = getUsedImage();
        if (bg == null) return;

        // Only setColor is called here, and backgroundType is not assigned directly, unlike in the
        // gradient path.
        bg.setColor(color);
        updateBackground();

        Integer.toHexString(color);
    }

    private void applyBackgroundGradient(GradientSpec gradient) {
        BackgroundImage bg = getUsedImage();
        if (bg == null) return;

        // The type is forced to gradient before the gradient is stored, so the redraw triggered by
        // updateBackground sees both together.
        bg.backgroundType = 2;
        bg.gradient = gradient != null ? gradient.copy() : null;
        updateBackground();
    }

    public void updateForNewBackground() {
        BackgroundImage bg = getUsedImage();
        // Does nothing until populateControls has built the selector, and again after
        // onDestroyView clears it.
        if (bg == null || colorSelector == null) return;

        int fillType = bg.backgroundType;
        int color = bg.color;
        GradientSpec gradient = bg.gradient.copy();

        // Any fill type other than solid (1) or gradient (2) is shown as solid in the selector
        if (fillType != 1 &&
                fillType != 2) {
            fillType = 1;
        }

        colorSelector.setColorState(fillType, color, gradient);

        // The snapshot is re-taken after the switch, so cancelling now restores the new background
        // rather than the one shown before it.
        saveOriginalState();

        Integer.toHexString(color);
    }

    @Override
    public void onCancelAction() {
        if (callback != null) {
            // The originals go back through the callback first, and only then is the transaction
            // cancelled.
            callback.setBgFillOptions(originalFillType, originalColor, originalGradient);
        }

        cancelTransaction();
    }

    @Override
    public ScrollView getScroller() {
        View v = getView();
        // Returns the fragment view's parent only when it is a ScrollView; otherwise, or before
        // the view exists, returns null.
        return (v != null && v.getParent() instanceof ScrollView) ?
                (ScrollView) v.getParent() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the selector makes updateForNewBackground and setupColorListener return early
        // until the view is built again.
        colorSelector = null;
        originalGradient = null;
    }

    // Static accessors the listeners of this package call.
    public static void applyColorTo(BackgroundColorFragment f, int a0) {
        f.applyBackgroundColor(a0);
    }

    public static void applyGradientTo(BackgroundColorFragment f, GradientSpec a0) {
        f.applyBackgroundGradient(a0);
    }
}
