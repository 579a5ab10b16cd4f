/*
 * Turns user drags on two shape-menu sliders into element updates. The progress is written to the
 * fragment's current shape element, then echoed onto the matching slider through a static getter.
 * Programmatic changes are ignored, and so is any change while no shape element is returned.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;

/**
 * Shape menu slider listeners.
 * mode 0: border radius slider
 * other modes: stroke alpha slider
 */
public final class ShapeBorderSliderListener implements OnSliderChangeListener {

    public final int mode;
    public final ShapeMenuFragment fragment;

    public ShapeBorderSliderListener(ShapeMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Every mode other than 0 drives stroke alpha.
        switch (mode) {
            case 0:
                // getShapeElement is called again for the write rather than cached, so the null
                // check only protects the write if the same element comes back both times.
                if (fromUser && ShapeMenuFragment.getShapeElement(fragment) != null) {
                    ShapeMenuFragment.getShapeElement(fragment).setBorderRadius(progress);
                    // The progress passes through unscaled. For example, a drag to 25 sets border
                    // radius 25 and moves the radius slider to 25.
                    ShapeMenuFragment.getBorderRadiusSlider(fragment).setValue(progress);
                }
                break;
            default:
                if (fromUser && ShapeMenuFragment.getShapeElement(fragment) != null) {
                    ShapeMenuFragment.getShapeElement(fragment).setStroke_alpha(progress);
                    ShapeMenuFragment.getStrokeAlphaSlider(fragment).setValue(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch() {}

    @Override
    public void onStopTrackingTouch() {}
}
