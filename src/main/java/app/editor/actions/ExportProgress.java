package app.editor.actions;

/** The shape editor's selection listener (ShapeEditorListener); SvgCanvasView casts it back. */
public interface ExportProgress {
}
