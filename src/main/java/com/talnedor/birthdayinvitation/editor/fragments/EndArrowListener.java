/*
 * Connects the end-arrow controls of an ArrowOptionFragment to its ArrowPanel: a head selector, a
 * slider whose role depends on index, and a color/gradient picker. Each callback fetches the panel
 * through the fragment, writes the new value into it, and updates the matching label or slider
 * where one exists.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;

import com.talnedor.birthdayinvitation.view.ArrowPanel;
import com.talnedor.birthdayinvitation.view.SegmentedSelector;

import app.colorpicker.ArrowHead;
import app.colorpicker.ArrowHeadItem;
import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.colorpicker.OnSliderChangeListener;
import app.colorpicker.StrokeStyle;

public final class EndArrowListener implements GradientPickListener, OnSliderChangeListener, ArrowStyleCallback {
    public final ArrowOptionFragment fragment;
    /**
     * Chooses the slider role in onProgressChanged: 1 drives the end-arrow size, and any other
     * value drives stroke width.
     */
    public final int index;

    public EndArrowListener(ArrowOptionFragment mjuk, int index) {
        this.index = index;
        this.fragment = mjuk;
    }

    private final void reset() {
    }

    private final void prepare() {
    }

    private final void detach() {
    }

    private final void finish() {
    }

    @Override
    public void onSegmentSelected(int i) {
        ArrowPanel arrowPanel = ArrowOptionFragment.getArrowPanel2(this.fragment);
        SegmentedSelector cpp2 = ArrowOptionFragment.getEndHeadSelector(this.fragment);
        ArrowHead head;

        // Negative or out-of-range positions pass null, clearing the end head instead of throwing.
        if (i < 0) {
            cpp2.getClass();
            head = null;
        } else if (i < cpp2.segments.size()) {
            head = ((ArrowHeadItem) cpp2.segments.get(i)).head;
        } else {
            head = null;
        }

        arrowPanel.setEndArrowHead(head);
    }

    @Override
    public void onProgressChanged(int bagi, boolean veryyumm) {
        switch (this.index) {
            case 1:
                int bagi0 = bagi;

                ArrowOptionFragment arrowFrABA2 = this.fragment;
                // Progress is shown times ten and applied divided by ten; progress 15 shows 150
                // and sets multiplier 1.5.
                ArrowOptionFragment.getEndSizeLabel(arrowFrABA2).setValue((bagi0 * 10));
                ArrowOptionFragment.getArrowPanel2(arrowFrABA2).setEndArrowMultiplier(bagi0 / 10f);
                break;
            default:
                int bagi00 = bagi;

                ArrowOptionFragment arroFrame9 = this.fragment;
                // The stroke width path passes progress unchanged to both label and panel.
                ArrowOptionFragment.getStrokeWidthLabel(arroFrame9).setValue(bagi00);
                ArrowOptionFragment.getArrowPanel2(arroFrame9).setStrokeWidth(bagi00);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch() {
        int index00 = this.index;
    }

    @Override
    public void onStopTrackingTouch() {
        int index0 = this.index;
    }

    @Override
    public void onGradientPicked(int mode, int color, GradientSpec gradient) {
        ArrowPanel arrowPohhj = ArrowOptionFragment.getArrowPanel2(this.fragment);

        // Mode 1 scales the 0–255 alpha to a 0–100 value (0.39215687 is 100/255), so alpha 128
        // becomes 50. Every other mode sets 100.
        if (mode == 1) {
            arrowPohhj.getClass();
            arrowPohhj.strokeOpacity = (int) (Color.alpha(color) * 0.39215687f);
        } else {
            arrowPohhj.strokeOpacity = 100;
        }
        StrokeStyle mtd = arrowPohhj.style;
        mtd.count = color;
        // Stores gradient.copy() rather than the picker's own object; a null gradient stores null.
        mtd.gradientEnd = ((gradient != null) ? gradient.copy() : null);
        arrowPohhj.style.width = mode;
        arrowPohhj.invalidate();
        // The slider shows the stroke opacity stored on the panel.
        ArrowOptionFragment.getStrokeOpacitySlider(this.fragment).setBarValue(arrowPohhj.strokeOpacity);
    }
}
