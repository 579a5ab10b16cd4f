/*
 * Deferred task that refreshes the floor shadow preview for one captured text item through the
 * fragment, using the entry point of the control that changed. Kind 0 is the toggle, 1 color, 2
 * opacity, 3 blur, and any other value expand.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.TextItem;

public final class FloorShadowRunnable implements Runnable {
    public final int kind;
    public final FloorShadowMenuFragment fragment;
    public final TextItem textItem;

    /**
     * The position argument becomes the kind, and the text item is held so the preview targets the
     * item passed here even when the task runs later.
     */
    public FloorShadowRunnable(FloorShadowMenuFragment floorShadowMenuFragment, TextItem textItem, int position) {
        kind = position;
        fragment = floorShadowMenuFragment;
        this.textItem = textItem;
    }

    @Override
    public final void run() {
        TextItem textItem = this.textItem;
        FloorShadowMenuFragment floorShadowMenuFragment = fragment;
        switch (kind) {
            case 0:
                FloorShadowMenuFragment.applyPreviewFromToggle(floorShadowMenuFragment, textItem);
                break;
            case 1:
                FloorShadowMenuFragment.applyPreviewFromColor(floorShadowMenuFragment, textItem);
                break;
            case 2:
                FloorShadowMenuFragment.applyPreviewFromOpacity(floorShadowMenuFragment, textItem);
                break;
            case 3:
                FloorShadowMenuFragment.applyPreviewFromBlur(floorShadowMenuFragment, textItem);
                break;
            default:
                FloorShadowMenuFragment.applyPreviewFromExpand(floorShadowMenuFragment, textItem);
                break;
        }
    }
}
