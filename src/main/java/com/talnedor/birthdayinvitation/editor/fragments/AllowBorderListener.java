/*
 * Slider callback for the shape menu that, on user drags only, pushes the new value into the
 * fragment's shape view and mirrors it on the matching label. The label field picks the target: 0
 * sets corner radius, and any other value sets stroke alpha.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;

public final class AllowBorderListener implements OnSliderChangeListener {
    public final int label;
    public final AllowMenuFragment fragment;

    public AllowBorderListener(AllowMenuFragment allowMenuFragment, int labelType) {
        this.label = labelType;
        this.fragment = allowMenuFragment;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        switch (label) {
            case 0:
                // Progress changes made from code are ignored, so setting the slider
                // programmatically writes nothing back into the shape or the label.
                if (fromUser) {
                    AllowMenuFragment allowMenuFragment = fragment;
                    // With no shape view yet, neither the shape nor the label is touched, which
                    // keeps the two in step.
                    if (AllowMenuFragment.getShapeCreatorView2(allowMenuFragment) != null) {
                        AllowMenuFragment.getShapeCreatorView2(allowMenuFragment).setBorderRadius(progress);
                        AllowMenuFragment.getCornerRadiusLabel(allowMenuFragment).setValue(progress);
                    }
                }
                return;
            default:
                if (fromUser) {
                    AllowMenuFragment allowMenuFragment = fragment;
                    if (AllowMenuFragment.getShapeCreatorView2(allowMenuFragment) != null) {
                        AllowMenuFragment.getShapeCreatorView2(allowMenuFragment).setStroke_alpha(progress);
                        AllowMenuFragment.getStrokeOpacityLabel(allowMenuFragment).setValue(progress);
                    }
                }
        }
    }

    @Override
    public final void onStartTrackingTouch() {
    }

    @Override
    public final void onStopTrackingTouch() {
    }
}
