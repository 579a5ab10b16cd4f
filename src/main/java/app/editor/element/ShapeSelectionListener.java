package app.editor.element;

/**
 * Receives a selected shape type.
 */
public interface ShapeSelectionListener {
    /**
     * Single abstract method, so a lambda or method reference can implement it.
     */
    void onShapeSelected(ShapeType shapeType);
}
