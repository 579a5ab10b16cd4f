package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

/** A bitmap made for the design (a picked or generated image) is added as a sticker. */
public final class EditorActivity$28 {
    public final EditorActivity this$0;

    public EditorActivity$28(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void deliverBitmap(EditorActivity$28 self, Bitmap bitmap, String path) {
        self.this$0.addBitmapSticker(bitmap, path);
    }
}
