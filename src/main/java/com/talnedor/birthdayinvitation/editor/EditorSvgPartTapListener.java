/*
 * Receives taps on parts of an SVG in the logo editor view and forwards the renderer and the
 * Integer the view reports to EditorActivity. Kind 0 wires the canvas for a sticker, and any other
 * kind goes to the setup-listeners callback.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import app.editor.element.EffectRenderer;

public final class EditorSvgPartTapListener implements LogoEditorView.OnSvgPartTapListener {
    public final int kind;
    public final EditorActivity activity;

    public EditorSvgPartTapListener(EditorActivity editorActivity, int i) {
        this.kind = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onSvgPartTapped(EffectRenderer effectRenderer, Integer num) {
        switch (this.kind) {
            case 0:
                EditorActivity.wireCanvasForSticker(this.activity, effectRenderer, num);
                return;
            default:
                EditorActivity.runSetupListenersCallback(this.activity, effectRenderer, num);
                return;
        }
    }
}
