/*
 * Slider callback whose float values are rounded to int by default, so implementers may override
 * only the int method.
 */
package app.erase;

public interface SliderValueListener
{
    default void onValueChangedInt(int value, boolean fromUser) {
    }

    default void onValueChanged(float value, boolean fromUser)
    {
        int round = Math.round(value);
        onValueChangedInt(round, fromUser);
    }

    void onStartTracking();

}
