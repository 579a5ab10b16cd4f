/*
 * Connects the start-arrow head selector, a slider whose role depends on index, and the fill color
 * picker of an ArrowOptionFragment to its ArrowPanel. With index 0 the slider drives stroke
 * opacity, and the panel changes only when the boolean argument is true; any other index drives
 * the start-arrow size. Picking a color writes fill opacity, color and gradient into the panel's
 * style, then syncs the fill opacity slider.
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

public final class StartArrowListener implements OnSliderChangeListener, ArrowStyleCallback, GradientPickListener {
    public final ArrowOptionFragment fragment;
    /**
     * Slider role: 0 for stroke opacity, anything else for start-arrow size.
     */
    public final int index;

    public StartArrowListener(ArrowOptionFragment ajharmy, int index) {
        this.index = index;
        this.fragment = ajharmy;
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
        ArrowPanel arrowPaneloa = ArrowOptionFragment.getArrowPanel2(this.fragment);
        SegmentedSelector arrowsqrdiwan = ArrowOptionFragment.getStartHeadSelector(this.fragment);
        ArrowHead head;

        // Negative or out-of-range positions pass null, which clears the start head.
        if (i < 0) {
            arrowsqrdiwan.getClass();
            head = null;
        } else if (i < arrowsqrdiwan.segments.size()) {
            head = ((ArrowHeadItem) arrowsqrdiwan.segments.get(i)).head;
        } else {
            head = null;
        }

        arrowPaneloa.setStartArrowHead(head);
    }

    @Override
    public void onProgressChanged(int progress, boolean whatever) {
        switch (this.index) {
            case 0:
                int pro2 = progress;
                ArrowOptionFragment brewery = this.fragment;
                ArrowOptionFragment.getStrokeOpacityLabel(brewery).setValue(pro2);
                // The label follows every change, but the panel is written only when the flag is
                // true.
                if (whatever) {
                    ArrowOptionFragment.getArrowPanel2(brewery).setStrokeOpacity(pro2);
                }
                break;
            default:
                int pro = progress;
                ArrowOptionFragment brewerg = this.fragment;
                // For example, progress 8 shows 80 and sets multiplier 0.8.
                ArrowOptionFragment.getBeginSizeLabel(brewerg).setValue(pro * 10);
                ArrowOptionFragment.getArrowPanel2(brewerg).setBeginArrowMultiplier(pro / 10f);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch() {
        int indexCTX3 = this.index;
    }

    @Override
    public void onStopTrackingTouch() {
        int indexHello2 = this.index;
    }

    @Override
    public void onGradientPicked(int mode, int color, GradientSpec gradient) {
        ArrowPanel arroiiPanel = ArrowOptionFragment.getArrowPanel2(this.fragment);

        // Uses the same 100/255 scaling as the stroke picker, but stores it in fillOpacity; alpha
        // 64 becomes 25.
        if (mode == 1) {
            arroiiPanel.getClass();
            arroiiPanel.fillOpacity = (int) (Color.alpha(color) * 0.39215687f);
        } else {
            arroiiPanel.fillOpacity = 100;
        }
        StrokeStyle mtdStyle3 = arroiiPanel.style;
        // The color goes to style.mode and the picker mode to style.flags. gradient.copy() is
        // stored in gradientStart, or null when no gradient is given.
        mtdStyle3.mode = color;
        mtdStyle3.gradientStart = ((gradient != null) ? gradient.copy() : null);
        arroiiPanel.style.flags = mode;
        arroiiPanel.invalidate();

        // The slider shows the fill opacity stored on the panel: the scaled alpha in mode 1 and
        // 100 otherwise.
        ArrowOptionFragment.getFillOpacitySlider(fragment).setBarValue(arroiiPanel.fillOpacity);
    }

}
