/*
 * Applies a stored bitmap to a stored EffectRenderer when run, usually after being posted to a
 * view. The type picks the LogoEditorView handler: 0 is overlay, 1 is preview and anything else is
 * mask.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Bitmap;

import app.editor.element.EffectRenderer;

public final class BitmapRunnable implements Runnable {
    public final int type;
    public final EffectRenderer sticker;
    public final Bitmap bitmap;


    public BitmapRunnable(EffectRenderer sticker, Bitmap bitmap, int type) {
        this.type = type;
        this.sticker = sticker;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        EffectRenderer renderer = this.sticker;
        Bitmap source = this.bitmap;
        switch (this.type) {
            case 0:
                LogoEditorView.applyOverlayBitmap(renderer, source);
                return;
            case 1:
                LogoEditorView.applyPreviewBitmap(renderer, source);
                return;
            // Any type other than 0 or 1, negative values included, is treated as a mask.
            default:
                LogoEditorView.applyMaskBitmap(renderer, source);
        }
    }
}
