/*
 * Routes a loaded bitmap or SVG for one sticker to the LogoEditorView load or reload handler,
 * chosen by mode. Mode 0 reloads for both result kinds and mode 1 loads for both.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import app.editor.element.EffectRenderer;
import app.svg.BitmapCallback;
import app.svg.SvgResultListener;

public final class ReloadCallback implements SvgResultListener, BitmapCallback {
    public final EffectRenderer sticker;

    public final int mode;

    public final LogoEditorView view;

    public ReloadCallback(LogoEditorView view, EffectRenderer sticker, int mode) {
        this.mode = mode;
        this.view = view;
        this.sticker = sticker;
    }

    @Override // app.svg.BitmapCallback
    public final void onBitmap(Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                LogoEditorView.applyBitmapLoad(this.view, this.sticker, bitmap);
                return;
            // Every mode except 1 reloads on a bitmap, so mode 2 and above reload bitmaps.
            default:
                LogoEditorView.applyBitmapReload(this.view, this.sticker, bitmap);
                return;
        }
    }

    @Override // app.svg.SvgResultListener
    public final void onSvgResult(SVG svg) {
        switch (this.mode) {
            case 0:
                LogoEditorView.applySvgReload(this.view, this.sticker, svg);
                return;
            // Every mode except 0 loads on an SVG, so mode 2 and above load SVGs while reloading
            // bitmaps.
            default:
                LogoEditorView.applySvgLoad(this.view, this.sticker, svg);
                return;
        }
    }
}
