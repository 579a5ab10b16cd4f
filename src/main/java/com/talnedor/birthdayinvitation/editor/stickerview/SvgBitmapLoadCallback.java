/*
 * Passes a loaded bitmap or SVG to the matching LogoEditorView handler, together with the renderer
 * and string given at construction.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import app.editor.element.EffectRenderer;
import app.svg.BitmapCallback;
import app.svg.SvgResultListener;

public final class SvgBitmapLoadCallback implements BitmapCallback, SvgResultListener {
    public final EffectRenderer object_instance;
    /**
     * Passed unchanged to both handlers, so both result kinds are applied with the same string.
     */
    public final String string_instance;
    public final LogoEditorView view_event;

    public SvgBitmapLoadCallback(LogoEditorView logoEditorView, EffectRenderer b, String str) {
        this.view_event = logoEditorView;
        this.object_instance = b;
        this.string_instance = str;
    }

    @Override // app.svg.BitmapCallback
    public final void onBitmap(Bitmap bitmap) {
        LogoEditorView.applyBitmapResult(this.view_event, this.object_instance, this.string_instance, bitmap);
    }

    @Override // app.svg.SvgResultListener
    public final void onSvgResult(SVG svg) {
        LogoEditorView.applySvgResult(this.view_event, this.object_instance, this.string_instance, svg);
    }
}
