package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

/** A saved sticker's image load: the sticker comes back with it, or is dropped if it failed. */
public final class EditorActivity$18 {
    public final EditorActivity this$0;

    public EditorActivity$18(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void restoreStickerImage(EditorActivity$18 self, Bitmap bitmap, LogoEditorState.StickerState state) {
        self.this$0.restoreSticker(state, bitmap);
    }

    public static void removeFailedSticker(EditorActivity$18 self, LogoEditorState.StickerState state) {
        if (state != null && self.this$0.logoEditorView != null) self.this$0.logoEditorView.deleteElementById(state.id);
    }
}
