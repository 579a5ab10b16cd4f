/*
 * Callbacks that SliderStepClickListener fires in start, progress, stop order.
 */
package app.colorpicker;

public interface OnSliderChangeListener {
    void onStartTrackingTouch();

    void onProgressChanged(int value, boolean fromUser);

    void onStopTrackingTouch();
}
