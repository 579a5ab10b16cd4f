package com.talnedor.birthdayinvitation.editor;

/** Closes the editor (after its last save has been handed off). */
public final class EditorActivity$14 {
    public final EditorActivity this$0;

    public EditorActivity$14(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void finishActivity(EditorActivity$14 self) {
        if (!self.this$0.isFinishing()) self.this$0.finish();
    }
}
