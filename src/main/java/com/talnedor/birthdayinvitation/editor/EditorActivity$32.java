package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

/** Hands a finished bitmap, or the error, to an EditorActivity.BitmapCallback. */
public final class EditorActivity$32 {
    public static void deliverToCallback(EditorActivity.BitmapCallback callback, Bitmap bitmap, String path) {
        if (callback != null) callback.onLoaded(bitmap, path);
    }

    public static void notifyBitmapError(EditorActivity.BitmapCallback callback, Exception e) {
        if (callback != null) callback.onError(e);
    }
}
