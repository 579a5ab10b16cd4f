/*
 * Routes Material slider changes by a kind value: kind 0 mirrors the value onto a control's ruler,
 * kind 1 forwards it to the control's value listener, and any other kind passes the rounded value
 * to an OnSliderChangeListener target. The target's type must match its kind, since each branch
 * casts it.
 */
package app.erase;

import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

import app.colorpicker.OnSliderChangeListener;
import com.google.android.material.slider.Slider;

public final class ValueDispatcher implements Slider.OnChangeListener
{
    public final Object target;
    public final int kind;

    public ValueDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public  void onValueChange(Slider slider, float value, boolean fromUser)
    {

        switch (this.kind) {
            default:
                OnSliderChangeListener onSliderChangeListener = (OnSliderChangeListener) this.target;
                int none = SliderUI.NONE;
                if (onSliderChangeListener != null) {
                    // Rounds to the nearest int, e.g. 2.5 becomes 3.
                    onSliderChangeListener.onProgressChanged(Math.round(value), fromUser);
                    return;
                }
                return;

            case 1:
                SliderValueListener sliderValueListener = ((SeekBarWithControls) this.target).valueChangeListener;
                if (sliderValueListener != null)
                    sliderValueListener.onValueChanged(value, fromUser);
                return;

            case 0:
                SeekBarWithControls seekBarWithControls = (SeekBarWithControls) this.target;
                // syncing guards against re-entry while the ruler is being set; finally resets it
                // even if setValue throws.
                if (!seekBarWithControls.syncing) {
                    seekBarWithControls.syncing = true;
                    try {
                        seekBarWithControls.ruler.setValue(Math.round(value));
                    } finally {
                        seekBarWithControls.syncing = false;
                    }
                }
                return;

        }
    }

}
