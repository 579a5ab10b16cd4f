/*
 * Runnable that calls one of seven ShadowMenuFragment bridge methods for the given fragment and
 * text item, chosen by mode. This lets the same update be scheduled for later without capturing
 * any other state.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.TextItem;

public final class ShadowUpdateTask implements Runnable {
    public final int mode;
    public final ShadowMenuFragment fragment;
    public final TextItem editor;

    public ShadowUpdateTask(ShadowMenuFragment fragment, TextItem editor, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void run() {
        // 0 is the outer shadow toggle, 1 the glow toggle, 2 the x offset, 3 the y offset, 4 blur,
        // 5 color; every other value, such as 9, runs the opacity update.
        switch (mode) {
            case 0:
                ShadowMenuFragment.onOuterShadowToggledBridge(fragment, editor);
                return;
            case 1:
                ShadowMenuFragment.onGlowToggledBridge(fragment, editor);
                return;
            case 2:
                ShadowMenuFragment.onOffsetXChangedBridge(fragment, editor);
                return;
            case 3:
                ShadowMenuFragment.onOffsetYChangedBridge(fragment, editor);
                return;
            case 4:
                ShadowMenuFragment.onBlurChangedBridge(fragment, editor);
                return;
            case 5:
                ShadowMenuFragment.onColorChangedBridge(fragment, editor);
                return;
            default:
                ShadowMenuFragment.onOpacityChangedBridge(fragment, editor);
                return;
        }
    }
}
