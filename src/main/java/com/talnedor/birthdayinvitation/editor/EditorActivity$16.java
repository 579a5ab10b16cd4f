/*
 * Routes a bitmap that finished loading for a saved element back into EditorActivity. A photo slot
 * wins over a frame. With neither, the bitmap rebuilds the saved sticker from its state, so one
 * callback serves all three restore paths.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;

/** A restored image arrives: into its photo slot or frame, or as the saved sticker. */
public final class EditorActivity$16 {
    public final EditorActivity this$0;

    public EditorActivity$16(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void applyLoadedImage(EditorActivity$16 self, LogoEditorState.StickerState state, ImageLayer frame, Bitmap bitmap, FrameSlot slot) {
        // The slot path also passes the sticker state's imageUrl, or null without a state, so the
        // filled slot keeps the path its image came from.
        if (slot != null) self.this$0.fillSlot(frame, slot, bitmap, state != null ? state.imageUrl : null);
        else if (frame != null) self.this$0.fillFrame(frame, bitmap);
        else self.this$0.restoreSticker(state, bitmap);
    }
}
