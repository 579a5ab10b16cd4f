/*
 * Runnable that applies a reflection or shadow preview to one text item. Mode 0 takes the preview
 * from the toggle, and any other mode takes it from the slider.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.TextItem;

public final class ReflectionShadowRunnable implements Runnable {
    public final ReflectionShadowMenuFragment fragment;
    public final TextItem textItem;
    public final int mode;

    public ReflectionShadowRunnable(ReflectionShadowMenuFragment fragment, TextItem textItem, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.textItem = textItem;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            ReflectionShadowMenuFragment.applyPreviewFromSlider(fragment, textItem);
        } else {
            ReflectionShadowMenuFragment.applyPreviewFromToggle(fragment, textItem);
        }
    }
}
