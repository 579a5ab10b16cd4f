package app.colorpicker;

/**
 * Marks the eyedropper listener of the gradient controls; the dropper button reaches the gradient
 * maker dialog through it.
 */
public interface EventListAdapter {
}
