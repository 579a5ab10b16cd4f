package app.editor.actions;

/** The shape editor's node-edit listener (ShapeEditorListener); SvgCanvasView casts it back. */
public interface ArrowPanelListener {
}
