/*
 * Handles slider changes on the arrow options screen. Mode 0 drives the arrow size, and any other
 * mode drives the fill opacity; each updates its label and the arrow panel reached through
 * ArrowOptionFragment's static accessors. Two helper methods show or hide the end and begin size
 * sliders, depending on whether the chosen arrow head is a NoOpPathShaper.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

import app.colorpicker.ArrowHead;
import app.colorpicker.NoOpPathShaper;
import app.colorpicker.OnSliderChangeListener;

public final class ArrowOptionListener implements OnSliderChangeListener {
    /**
     * Chooses the branch in onProgressChanged: 0 is arrow size and every other value is fill
     * opacity.
     */
    public final int mode;
    public final ArrowOptionFragment fragment;

    public ArrowOptionListener(ArrowOptionFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public void applyFillState(ArrowHead arrowHead) {
        // getClass() throws NullPointerException on a null head, so a null argument fails here
        // before any view is touched.
        arrowHead.getClass();
        if (!(arrowHead instanceof NoOpPathShaper)) {
            // The label shows the bar value times ten, so a bar value of 7 reads 70; the hidden
            // case below sets 100.
            ArrowOptionFragment.getEndSizeLabel(fragment).setValue(ArrowOptionFragment.getEndSizeSlider(fragment).getBarValue() * 10);
            ArrowOptionFragment.getEndSizeSlider(fragment).setVisibility(View.VISIBLE);
        } else {
            ArrowOptionFragment.getEndSizeLabel(fragment).setValue(100);
            ArrowOptionFragment.getEndSizeSlider(fragment).setVisibility(View.GONE);
        }
    }

    /**
     * Same logic as applyFillState, applied to the begin size label and slider instead of the end
     * ones.
     */
    public void applyStrokeState(ArrowHead arrowHead) {
        arrowHead.getClass();
        if (!(arrowHead instanceof NoOpPathShaper)) {
            ArrowOptionFragment.getBeginSizeLabel(fragment).setValue(ArrowOptionFragment.getBeginSizeSlider(fragment).getBarValue() * 10);
            ArrowOptionFragment.getBeginSizeSlider(fragment).setVisibility(View.VISIBLE);
        } else {
            ArrowOptionFragment.getBeginSizeLabel(fragment).setValue(100);
            ArrowOptionFragment.getBeginSizeSlider(fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(int progress, boolean isUser) {
        switch (mode) {
            case 0:
                ArrowOptionFragment.getSizeLabel(fragment).setValue(progress);
                // The size reaches the panel even for programmatic changes, while the opacity
                // branch below writes to the panel only when isUser is true.
                ArrowOptionFragment.getArrowPanel2(fragment).setArrowSize(progress);
                return;
            default:
                ArrowOptionFragment.getFillOpacityLabel(fragment).setValue(progress);
                if (isUser) {
                    ArrowOptionFragment.getArrowPanel2(fragment).setFillOpacity(progress);
                }
                return;
        }
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }
}
