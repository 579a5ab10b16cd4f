/*
 * Same pattern as the border listener, for opacity and stroke blur. A user-driven progress value
 * goes straight to the current shape element and is mirrored onto the matching slider, and nothing
 * happens when the change came from code or no shape element is returned.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;

/**
 * Shape menu slider listeners.
 * mode 0: opacity slider
 * other modes: stroke blur slider
 */
public final class ShapeOpacitySliderListener implements OnSliderChangeListener {

    public final int mode;
    public final ShapeMenuFragment fragment;

    public ShapeOpacitySliderListener(ShapeMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Mode 0 is opacity; every other mode, including negatives, is stroke blur.
        switch (mode) {
            case 0:
                if (fromUser && ShapeMenuFragment.getShapeElement(fragment) != null) {
                    // The raw progress is used with no conversion. For example, progress 40
                    // becomes opacity 40 on the element and value 40 on the opacity slider.
                    ShapeMenuFragment.getShapeElement(fragment).setOpacity(progress);
                    ShapeMenuFragment.getOpacitySlider(fragment).setValue(progress);
                }
                break;
            default:
                if (fromUser && ShapeMenuFragment.getShapeElement(fragment) != null) {
                    ShapeMenuFragment.getShapeElement(fragment).setStroke_blur(progress);
                    ShapeMenuFragment.getStrokeBlurSlider(fragment).setValue(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch() {}

    @Override
    public void onStopTrackingTouch() {}
}
