/*
 * Hands a finished bitmap back to the editor: onBitmap passes it, the stored activity and the file
 * name to EditorActivity.finishAddSvgStickerWithBitmap.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import app.actions.ImageLoadListener;
import app.svg.BitmapCallback;

public final class BitmapSaveCallback implements BitmapCallback, ImageLoadListener {
    public final EditorActivity activity;
    public final Object fileName;

    public BitmapSaveCallback(EditorActivity editorActivity, Object object) {
        this.activity = editorActivity;
        this.fileName = object;
    }

    @Override
    public void onBitmap(Bitmap object) {
        // fileName is held as Object and cast to String only here, so a non-String value fails
        // with ClassCastException only when a bitmap arrives.
        String string2 = (String)this.fileName;
        EditorActivity.finishAddSvgStickerWithBitmap(object, this.activity, string2);
    }
}
