package app.colorpicker;

/**
 * Interaction modes for the Bezier editor.
 */
public enum EditMode {
    ADD_POINT,      // Adding new control points
    DRAG_POINT,     // Modifying existing points/handles
    MOVE_BEZIER     // Moving the entire shape
}
