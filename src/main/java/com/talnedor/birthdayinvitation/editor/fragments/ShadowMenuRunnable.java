/*
 * Applies one shadow-preview change to a sticker on InnerStickerShadowMenuFragment, choosing the
 * change by kind: 0 toggles the shadow, 1 sets color, 2 blur, 3 the x offset, and any other value
 * the y offset. Fragment and sticker are fixed at construction, and each run calls exactly one
 * static method.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.EffectRenderer;

public final class ShadowMenuRunnable implements Runnable {
    public final int kind;
    public final InnerStickerShadowMenuFragment fragment;
    public final EffectRenderer sticker;

    public ShadowMenuRunnable(InnerStickerShadowMenuFragment fragment, EffectRenderer sticker, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.sticker = sticker;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                InnerStickerShadowMenuFragment.applyToggleStickerPreview(fragment, sticker);
                break;
            case 1:
                InnerStickerShadowMenuFragment.applyColorStickerPreview(fragment, sticker);
                break;
            case 2:
                InnerStickerShadowMenuFragment.applyBlurStickerPreview(fragment, sticker);
                break;
            case 3:
                InnerStickerShadowMenuFragment.applyOffsetXStickerPreview(fragment, sticker);
                break;
            // Handles 4 and any other value outside 0 to 3, so an unknown kind changes the y
            // offset.
            default:
                InnerStickerShadowMenuFragment.applyOffsetYStickerPreview(fragment, sticker);
                break;
        }
    }
}
