/*
 * Callback for integer slider progress plus the start of a user drag.
 */
package app.erase;

public interface SliderProgressListener
{
    void onProgressChanged(int progress, boolean fromUser);

    void onStartTrackingTouch();
}
