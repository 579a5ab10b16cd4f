/*
 * Defers one of six EditorActivity bitmap handlers, each given the same bitmap, activity and path,
 * with kind choosing the handler at construction. The object holds no state beyond these four
 * final fields, so each instance runs one fixed call.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

public final class EditorBitmapTask implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final Bitmap bitmap;
    public final String path;

    public EditorBitmapTask(EditorActivity activity, Bitmap bitmap, String path, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 choose, in order, sticker save, opening the code tool, finishing an SVG
        // sticker, instant sticker add and sticker-file add. Any other value, including negatives,
        // loads an image from a uri.
        switch (this.kind) {
            case 0:
                Bitmap bitmap = this.bitmap;
                String path = this.path;
                // Every handler takes the bitmap before the activity, which is not the order the
                // constructor uses.
                EditorActivity.saveBitmapSticker(bitmap, this.activity, path);
                return;
            case 1:
                Bitmap bitmap2 = this.bitmap;
                String path2 = this.path;
                EditorActivity.openCodeToolFromBitmap(bitmap2, this.activity, path2);
                return;
            case 2:
                Bitmap bitmap3 = this.bitmap;
                String path3 = this.path;
                EditorActivity.finishAddSvgStickerFromBitmap(bitmap3, this.activity, path3);
                return;
            case 3:
                Bitmap bitmap4 = this.bitmap;
                String path4 = this.path;
                EditorActivity.addStickerWithPathInstantDone(bitmap4, this.activity, path4);
                return;
            case 4:
                Bitmap bitmap5 = this.bitmap;
                String path5 = this.path;
                EditorActivity.addStickerFileBitmap(bitmap5, this.activity, path5);
                return;
            default:
                Bitmap bitmap6 = this.bitmap;
                String path6 = this.path;
                EditorActivity.runLoadImageFromUri(bitmap6, this.activity, path6);
                return;
        }
    }
}
