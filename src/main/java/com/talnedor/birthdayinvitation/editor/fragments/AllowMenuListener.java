/*
 * Adapter that lets one object answer three picker callbacks from the shape menu by forwarding
 * each to a static handler on AllowMenuFragment: shape choice, stroke-cap segment and gradient
 * colors.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.editor.element.ShapeSelectionListener;
import app.editor.element.ShapeType;

public final class AllowMenuListener implements ShapeSelectionListener, GradientPickListener, ArrowStyleCallback {
    public final int label;
    public final AllowMenuFragment fragment;

    public AllowMenuListener(AllowMenuFragment allowMenuFragment, int labelType) {
        this.label = labelType;
        this.fragment = allowMenuFragment;
    }

    @Override
    public void onShapeSelected(ShapeType shapeType) {
        AllowMenuFragment.invokeShapeTypeChanged(this.fragment, shapeType);
    }

    @Override
    public void onSegmentSelected(int i) {
        AllowMenuFragment.applyStrokeCap(this.fragment, i);
    }

    @Override
    public void onGradientPicked(int startColor, int endColor, GradientSpec gradientSpec) {
        int labelType = this.label;
        AllowMenuFragment allowMenuFragment = this.fragment;
        // The label field matters only here: 1 sends the picked start and end colors with their
        // spec to the stroke handler, and any other value sends them to the fill handler.
        if (labelType != 1) {
            AllowMenuFragment.invokeFillColorChanged(allowMenuFragment, startColor, endColor, gradientSpec);
        } else {
            AllowMenuFragment.invokeStrokeColorChanged(allowMenuFragment, startColor, endColor, gradientSpec);
        }
    }
}
