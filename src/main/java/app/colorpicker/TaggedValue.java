package app.colorpicker;

import app.erase.SliderValueListener;
import com.google.android.material.slider.Slider;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

/**
 * Pairs an int tag with a value; as a slider touch listener, tag 1 forwards the start of a touch
 * to a SeekBarWithControls' value listener and any other tag forwards start and stop to an
 * OnSliderChangeListener.
 */
public final class TaggedValue implements Slider.OnSliderTouchListener {
    /**
     * Both fields are final. The value may be any object, including null.
     */
    public final int index;
    public final Object value;
    public TaggedValue(int idx, Object val) {
        this.index = idx;
        this.value = val;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
        if (index == 1) {
            SliderValueListener listener = ((SeekBarWithControls) value).valueChangeListener;
            if (listener != null) listener.onStartTracking();
        } else if (value != null) {
            ((OnSliderChangeListener) value).onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        if (index != 1 && value != null) ((OnSliderChangeListener) value).onStopTrackingTouch();
    }
}
