package app.colorpicker;

/**
 * Marks the preview that follows the brush of the erase view (and the mask mode of the bezier mask panel).
 */
public interface MaskModeListener {
}
