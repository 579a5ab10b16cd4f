package com.talnedor.birthdayinvitation.editor;

/** The editor's callback for a generated logo text: the text is added to the design. */
public final class EditorActivity$3 {
    public final EditorActivity this$0;

    public EditorActivity$3(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void onLogoText(EditorActivity$3 self, String text) {
        if (text != null && !text.isEmpty()) self.this$0.addNewText(text);
    }
}
