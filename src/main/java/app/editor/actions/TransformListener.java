package app.editor.actions;

/**
 * Set on the canvas to be told of a finished move, scale or rotate; the canvas reads the activity
 * from its one implementation, ShapeEditorListener.
 */
public interface TransformListener {
}
