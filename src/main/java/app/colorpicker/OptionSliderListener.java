/*
 * Reacts to the bezier rotation, fill-opacity and stroke-opacity sliders. Each change updates the
 * paired label, and only user moves with a fragment present are forwarded to the fragment held by
 * the bezier tools, cast to BezierOptionListener.
 */
package app.colorpicker;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.BezierTools;
import com.talnedor.birthdayinvitation.view.OptionLabel;

/**
 * Slider listeners of the bezier tools: rotation (kind 0), fill opacity (kind 1)
 * and stroke opacity (other kinds).
 */
public final class OptionSliderListener implements OnSliderChangeListener {
    public final int kind;
    public final BezierTools tools;
    public final OptionLabel label;
    public OptionSliderListener(BezierTools tools, OptionLabel label, int kind) {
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
        case 0:
        {
            // Rotation slider.
            label.setValue(progress);
            BaseOptionFragment f = tools.fragment;
            if (f != null && fromUser) {
                ((BezierOptionListener) f).rotateBezier(progress);
            }
            return;
        }
        case 1:
        {
            // Fill opacity slider: 0..100 mapped to 0..255.
            label.setValue(progress);
            if (fromUser) {
                BaseOptionFragment f = tools.fragment;
                if (f != null) {
                    ((BezierOptionListener) f)
                            .setFillOpacity((int) (progress / 100.0F * 255.0F));
                }
            }
            return;
        }
        default:
        {
            // Stroke opacity slider: 0..100 mapped to 0..255.
            label.setValue(progress);

            // Programmatic updates stop here after the label changes, so they are not written back
            // to the shape.
            if (!fromUser) {
                return;
            }

            BaseOptionFragment f = tools.fragment;
            if (f != null) {
                ((BezierOptionListener) f)
                        .setStrokeOpacity((int) (progress / 100.0F * 255.0F));
            }
        }}
    }

    @Override
    public final void onStartTrackingTouch() { }
    @Override
    public final void onStopTrackingTouch() { }

    private void idleHookA() {}
    private void idleHookB() {}
    private void idleHookC() {}
    private void idleHookD() {}
    private void idleHookE() {}
    private void idleHookF() {}
}
