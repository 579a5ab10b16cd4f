/*
 * Callback for a zoom reset and for a zoom toggle with its new state.
 */
package app.colorpicker;

public interface ZoomListener {
    void onZoomReset();
    void onZoomToggle(boolean isZoomed);
}
