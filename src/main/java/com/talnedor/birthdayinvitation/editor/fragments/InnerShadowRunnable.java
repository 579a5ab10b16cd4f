/*
 * Wraps one inner-shadow preview step in a Runnable. The fragment, text element and mode are fixed
 * at construction, and each run() calls one of five static preview methods on
 * InnerShadowMenuFragment with that fragment and element.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.TextItem;

/**
 * Inner shadow preview runnables.
 * mode 0: toggle shadow
 * mode 1: shadow color
 * mode 2: blur radius
 * mode 3: offset X
 * other modes: offset Y
 */
public final class InnerShadowRunnable implements Runnable {

    public final int mode;
    public final InnerShadowMenuFragment fragment;
    /**
     * Typed as TextItem, so this class accepts only text elements, while the sticker variant
     * accepts any EffectRenderer.
     */
    public final TextItem element;

    public InnerShadowRunnable(InnerShadowMenuFragment fragment, TextItem element, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.element = element;
    }

    @Override
    public void run() {
        // Mode values outside 0 to 3, negatives included, all run the Y-offset preview.
        switch (mode) {
            case 0:
                InnerShadowMenuFragment.applyTogglePreview(fragment, element);
                break;
            case 1:
                InnerShadowMenuFragment.applyColorPreview(fragment, element);
                break;
            case 2:
                InnerShadowMenuFragment.applyBlurPreview(fragment, element);
                break;
            case 3:
                InnerShadowMenuFragment.applyOffsetXPreview(fragment, element);
                break;
            default:
                InnerShadowMenuFragment.applyOffsetYPreview(fragment, element);
                break;
        }
    }
}
