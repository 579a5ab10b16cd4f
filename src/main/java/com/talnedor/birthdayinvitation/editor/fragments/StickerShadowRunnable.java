package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.EffectRenderer;

/**
 * Sticker shadow preview runnables.
 * mode 0: onShadowToggled
 * mode 1: onShadowColorChanged
 * mode 2: onBlurRadiusChanged
 * mode 3: onOffsetXChanged
 * other modes: onOffsetYChanged
 */
public final class StickerShadowRunnable implements Runnable {

    /**
     * Modes 0 to 3 are fixed. Every other value runs onOffsetYChanged.
     */
    public final int mode;
    public final StickerShadowMenuFragment fragment;
    public final EffectRenderer element;

    public StickerShadowRunnable(StickerShadowMenuFragment fragment, EffectRenderer element, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        // The element is captured at construction, so run() acts on it even if the selection
        // changes before the runnable runs.
        this.element = element;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                StickerShadowMenuFragment.onShadowToggled(fragment, element);
                break;
            case 1:
                StickerShadowMenuFragment.onShadowColorChanged(fragment, element);
                break;
            case 2:
                StickerShadowMenuFragment.onBlurRadiusChanged(fragment, element);
                break;
            case 3:
                StickerShadowMenuFragment.onOffsetXChanged(fragment, element);
                break;
            default:
                StickerShadowMenuFragment.onOffsetYChanged(fragment, element);
                break;
        }
    }
}
