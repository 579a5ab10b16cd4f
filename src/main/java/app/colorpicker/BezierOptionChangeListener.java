/*
 * Reacts to the bezier scale and stroke-width sliders by updating the paired label and, for user
 * moves only, forwarding the value to the fragment held by the bezier tools. Kind is fixed at
 * construction and picks the slider. The fragment may be null, in which case only the label
 * changes.
 */
package app.colorpicker;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.talnedor.birthdayinvitation.view.OptionLabel;

/**
 * Slider listeners of the bezier tools: scale (kind 0) and stroke width (other kinds).
 */
public final class BezierOptionChangeListener implements OnSliderChangeListener {
    public final int kind;
    public final BezierTools tools;
    public final OptionLabel label;
    public BezierOptionChangeListener(BezierTools tools, OptionLabel label, int kind) {
        this.kind = kind;
        this.tools = tools;
        this.label = label;
    }
    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        int kind = this.kind;
        BezierTools tools = this.tools;
        OptionLabel label = this.label;
        switch (kind) {
        // Each 15 steps double the percent: progress 60 gives 200, 30 gives 50, and 0 gives 2^-3
        // times 100, which is cut to 12.
        case 0:
        {
            // Exponential scale in percent: progress 45 is 100 %.
            int scale = (int) (Math.pow(2.0, (progress - 45) / 15.0) * 100.0);
            label.setValue(scale);
            BaseOptionFragment f = tools.fragment;
            // The label follows every change, but only user drags reach the fragment, so setting
            // the slider from code does not rescale the shape again.
            if (f != null && fromUser) {
                ((BezierOptionListener) f).scaleBezier(scale);
            }
            return;
        }
        default:
        {
            // Stroke width slider.
            label.setValue(progress);

            if (!fromUser) {
                return;
            }

            BaseOptionFragment f = tools.fragment;
            if (f != null) {
                ((BezierOptionListener) f).setStrokeWidth(progress);
            }
            return;
        }
        }
    }

    @Override
    public final void onStartTrackingTouch() { }

    @Override
    public final void onStopTrackingTouch() { }

    private void idleHookA() {}
    private void idleHookB() {}
    private void idleHookC() {}
    private void idleHookD() {}
}
