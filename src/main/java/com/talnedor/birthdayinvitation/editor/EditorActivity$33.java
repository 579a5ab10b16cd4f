package com.talnedor.birthdayinvitation.editor;

/** Resizes the canvas in two steps: the new size first, then the fit to the preview panel. */
public final class EditorActivity$33 {
    public final EditorActivity this$0;

    public EditorActivity$33(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void applyFirstStep(EditorActivity$33 self, int width, int height, boolean keepContent) {
        EditorActivity a = self.this$0;
        if (a.logoEditorView == null || width <= 0 || height <= 0) return;
        a.canvasWidth = width;
        a.canvasHeight = height;
        a.logoEditorView.setCanvasSize(width, height);
        if (!keepContent) a.logoEditorView.clearAll();
    }

    public static void applySecondStep(EditorActivity$33 self, int width, int height, boolean keepContent) {
        self.this$0.refitCanvas();
    }
}
