/*
 * Forwards every change of the four perspective corners to PerspectiveFragment. Mode 0 treats
 * `obj` as a TextItem and applies text perspective. Any other mode treats it as an EffectRenderer
 * and applies sticker perspective. Both get the same captured style, start and end coordinates and
 * editor view.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.TextItem;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class PerspectiveCallback implements app.colorpicker.QuadPointsListener {
    public final int mode;
    public final PerspectiveFragment fragment;
    /**
     * Its type must match `mode`: a TextItem for 0, an EffectRenderer otherwise. A mismatch throws
     * ClassCastException on the first corner change.
     */
    public final Object obj;
    public final app.editor.element.StickerItem style;
    /**
     * Fixed at construction, so every callback reuses the same start and end coordinates.
     */
    public final float startX, startY, endX, endY;
    public final LogoEditorView view;

    public PerspectiveCallback(PerspectiveFragment fragment, Object obj, app.editor.element.StickerItem style, float startX, float startY, float endX, float endY, LogoEditorView view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.obj = obj;
        this.style = style;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.view = view;
    }

    @Override
    public void onQuadChanged(android.graphics.PointF topLeft, android.graphics.PointF topRight, android.graphics.PointF bottomLeft, android.graphics.PointF bottomRight) {
        if (mode == 0) {
            PerspectiveFragment.applyTextPerspective(fragment, (TextItem) obj, style, startX, startY, endX, endY, view, topLeft, topRight, bottomLeft, bottomRight);
        } else {
            PerspectiveFragment.applyStickerPerspective(fragment, (app.editor.element.EffectRenderer) obj, style, startX, startY, endX, endY, view, topLeft, topRight, bottomLeft, bottomRight);
        }
    }
}
