/*
 * Delays one of two EditorActivity static calls that take the same activity, image layer, bitmap
 * and path, so that a handler or executor can run the work later. The action code chosen at
 * construction picks the call: 0 goes to loadFrameTexture2, and any other value goes to
 * addStickerWithPathInstant2.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import app.editor.element.ImageLayer;

public final class BitmapSaveRunnable implements Runnable {
    /**
     * Set once in the constructor. Only 0 selects the frame-texture call; 1, -1 or any other value
     * falls through to the sticker call.
     */
    public final int action;
    public final EditorActivity activity;
    public final ImageLayer target;
    public final Bitmap bitmap;
    public final String path;

    public BitmapSaveRunnable(EditorActivity activity, ImageLayer layer, Bitmap bitmap, String path, int i) {
        this.action = i;
        this.activity = activity;
        this.target = layer;
        this.bitmap = bitmap;
        this.path = path;
    }
    @Override
    public final void run() {
        ImageLayer imageLayer;
        EditorActivity editorActivity;
        String path;
        Bitmap bitmap;
        switch(this.action) {
            case 0: {
                editorActivity = this.activity;
                imageLayer = this.target;
                bitmap = this.bitmap;
                path = this.path;
                EditorActivity.loadFrameTexture2(editorActivity, imageLayer, bitmap, path);
                return;
            }
            default: {
                editorActivity = this.activity;
                imageLayer = this.target;
                bitmap = this.bitmap;
                path = this.path;
                EditorActivity.addStickerWithPathInstant2(editorActivity, imageLayer, bitmap, path);
            }
        }
    }
}
