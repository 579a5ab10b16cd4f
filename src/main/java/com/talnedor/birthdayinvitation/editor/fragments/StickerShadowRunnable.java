/*
 * Defers one sticker-shadow update as a Runnable bound to a fragment, an element and a mode. run()
 * calls one of five instance methods on StickerShadowMenuFragment with the stored element. Unlike
 * the inner-shadow variant, it accepts any EffectRenderer and calls fragment methods directly
 * rather than static helpers.
 */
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

    public final int mode;
    public final StickerShadowMenuFragment fragment;
    public final EffectRenderer element;

    public StickerShadowRunnable(StickerShadowMenuFragment fragment, EffectRenderer element, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.element = element;
    }

    @Override
    public void run() {
        // Modes 0 to 3 each pick one handler; any larger or negative mode runs onOffsetYChanged.
        switch (mode) {
            case 0:
                fragment.onShadowToggled(element);
                break;
            case 1:
                fragment.onShadowColorChanged(element);
                break;
            case 2:
                fragment.onBlurRadiusChanged(element);
                break;
            case 3:
                fragment.onOffsetXChanged(element);
                break;
            default:
                fragment.onOffsetYChanged(element);
                break;
        }
    }
}
