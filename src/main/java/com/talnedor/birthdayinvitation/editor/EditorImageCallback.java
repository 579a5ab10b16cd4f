/*
 * Routes image-loading results back to EditorActivity for one sticker target. An SVG result goes
 * to one of two static EditorActivity handlers, chosen by mode. A bitmap result always goes to the
 * bitmap re-render handler, so one instance can serve both listener interfaces.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import app.editor.element.EffectRenderer;
import app.svg.BitmapCallback;
import app.svg.SvgResultListener;

public final class EditorImageCallback implements SvgResultListener, BitmapCallback {
    public final int mode;
    public final EditorActivity editorActivity;
    public final EffectRenderer target;

    public EditorImageCallback(EditorActivity editorActivity, EffectRenderer target, int mode) {
        this.mode = mode;
        this.editorActivity = editorActivity;
        this.target = target;
    }

    @Override
    public void onSvgResult(SVG svg) {
        // Mode 0 takes the add-sticker path; every other value, not only 1, takes the
        // re-render-from-file path.
        switch (mode) {
            case 0:
                EditorActivity.finishAddSvgSticker2(editorActivity, target, svg);
                return;
            default:
                EditorActivity.reRenderStickerFromFile2(editorActivity, target, svg);
                return;
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        EditorActivity.rerenderStickerBitmap(editorActivity, target, bitmap);
    }
}
