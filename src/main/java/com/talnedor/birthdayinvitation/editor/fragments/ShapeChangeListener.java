/*
 * Serves three shape-menu callbacks. A shape type pick goes to applyShapeType and a segment pick
 * to applyOpacity. A gradient pick becomes the stroke color when mode is 1 and the fill color
 * otherwise. Only onGradientPicked reads mode.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.editor.element.ShapeSelectionListener;
import app.editor.element.ShapeType;

public final class ShapeChangeListener implements ShapeSelectionListener, GradientPickListener, ArrowStyleCallback {
    public final int mode;
    public final ShapeMenuFragment fragment;

    public ShapeChangeListener(ShapeMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onShapeSelected(ShapeType shapeType) {
        fragment.applyShapeType(shapeType);
    }

    @Override
    public void onSegmentSelected(int progress) {
        // The selected segment value is passed straight through as the opacity progress.
        ShapeMenuFragment.applyOpacity(fragment, progress);
    }

    @Override
    public void onGradientPicked(int fillType, int currentColor, GradientSpec currentGradient) {
        // Mode 0, or any value other than 1, applies the pick to the fill.
        switch (mode) {
            case 1:
                ShapeMenuFragment.applyStrokeColor(fragment, fillType, currentColor, currentGradient);
                return;
            default:
                ShapeMenuFragment.applyFillColor(fragment, fillType, currentColor, currentGradient);
                return;
        }
    }
}
