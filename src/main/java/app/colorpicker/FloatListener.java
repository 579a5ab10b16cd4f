/*
 * Callback with one method that receives a changed float value.
 */
package app.colorpicker;

public interface FloatListener {
    void onValueChanged(float value);
}
