/*
 * Click handler for the minus and plus buttons beside a slider: kind 0 steps the value down, any
 * other kind steps it up. Each click moves by the control's step, or by 1 when step is zero or
 * negative, clamped to the control's min or max. When the value actually changes, the control's
 * value listener is first told a tracking start, then given the new value flagged as from the
 * user.
 */
package app.erase;

import android.view.View;

import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

public final class StepClickListener implements View.OnClickListener
{
    public final SeekBarWithControls controls;
    public final int kind;

    public StepClickListener(SeekBarWithControls controls, int kind) {
        this.kind = kind;
        this.controls = controls;
    }

    @Override
    public  void onClick(View v)
    {

        switch (this.kind) {
            case 0:
                SeekBarWithControls seekBarWithControls = this.controls;
                float value = seekBarWithControls.slider.getValue();
                float f = seekBarWithControls.step;

                // E.g. value 5, step 2, min 4 gives max(4, 3) = 4; with step 0 it would subtract 1
                // instead.
                float max = Math.max(seekBarWithControls.min, value - (!(f > 0.0f) ? 1.0f : f));
                // Already at the bound, the click changes nothing and fires no callbacks.
                if (max != value) {
                    SliderValueListener sliderValueListener = seekBarWithControls.valueChangeListener;
                    if (sliderValueListener != null)
                        sliderValueListener.onStartTracking();
                    seekBarWithControls.slider.setValue(max);
                    SliderValueListener sliderValueListener2 = seekBarWithControls.valueChangeListener;
                    if (sliderValueListener2 != null) {
                        sliderValueListener2.onValueChanged(max, true);
                    }
                }
                return;

            default:
                SeekBarWithControls seekBarWithControls2 = this.controls;
                float value2 = seekBarWithControls2.slider.getValue();
                float f2 = seekBarWithControls2.step;
                // E.g. value 9, step 0.5, max 10 gives min(10, 9.5) = 9.5.
                float min = Math.min(seekBarWithControls2.max, value2 + (!(f2 > 0.0f) ? 1.0f : f2));
                if (min != value2) {
                    SliderValueListener sliderValueListener3 = seekBarWithControls2.valueChangeListener;
                    if (sliderValueListener3 != null)
                        sliderValueListener3.onStartTracking();
                    seekBarWithControls2.slider.setValue(min);
                    SliderValueListener sliderValueListener4 = seekBarWithControls2.valueChangeListener;
                    if (sliderValueListener4 != null) {
                        sliderValueListener4.onValueChanged(min, true);
                    }
                }
                return;

        }
    }
}
