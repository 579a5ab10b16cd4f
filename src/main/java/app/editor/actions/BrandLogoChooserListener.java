package app.editor.actions;

/** The shape editor's multi-selection listener (ShapeEditorListener); callers cast it back. */
public interface BrandLogoChooserListener {
}
