/*
 * Steps a SliderUI's slider by its step value on click, up for action 0 and down for any other
 * code, and reports the change as one complete user touch.
 */
package app.colorpicker;

import android.view.View;

import com.talnedor.birthdayinvitation.view.SliderUI;

public final class SliderStepClickListener implements View.OnClickListener {
    public final int action;
    public final SliderUI slider;

    public SliderStepClickListener(SliderUI slider, int action) {
        this.action = action;
        this.slider = slider;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                float f = this.slider.slider.getValue() + this.slider.step;
                // A step that would pass the upper bound is dropped, not clamped: value 10, step 5
                // and max 12 leave the value at 10.
                if (f <= this.slider.slider.getValueTo()) {
                    this.slider.slider.setValue(f);
                    if (this.slider.valueChangeListener != null) {
                        // Listeners receive start, progress and stop in that order, with the float
                        // rounded by Math.round, so 7.5 is reported as 8.
                        this.slider.valueChangeListener.onStartTrackingTouch();
                        this.slider.valueChangeListener.onProgressChanged(Math.round(f), true);
                        this.slider.valueChangeListener.onStopTrackingTouch();
                        return;
                    }
                    return;
                }
                return;
            default:
                float f2 = this.slider.slider.getValue() - this.slider.step;
                // The same bound rule applies at the lower end, checked against getValueFrom.
                if (f2 >= this.slider.slider.getValueFrom()) {
                    this.slider.slider.setValue(f2);
                    if (this.slider.valueChangeListener != null) {
                        this.slider.valueChangeListener.onStartTrackingTouch();
                        this.slider.valueChangeListener.onProgressChanged(Math.round(f2), true);
                        this.slider.valueChangeListener.onStopTrackingTouch();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
