package com.talnedor.birthdayinvitation.editor;

/** Releases the canvas layout lock taken while a page loads, at once or after a frame. */
public final class EditorActivity$12 {
    public final EditorActivity this$0;

    public EditorActivity$12(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void unlockLayoutNow(EditorActivity$12 self) {
        if (self.this$0.logoEditorView != null) self.this$0.logoEditorView.unlockLayout();
    }

    public static void unlockLayoutLater(EditorActivity$12 self) {
        if (self.this$0.logoEditorView != null) self.this$0.logoEditorView.postDelayed(new EditorHostRunnable(self, 0), 16);
    }
}
