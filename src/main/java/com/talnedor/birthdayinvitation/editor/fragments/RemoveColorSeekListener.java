/*
 * Blur slider for the remove-color screen: on user drags it opens the fragment's transaction,
 * updates the blur label and writes a clamped radius into the editor's selected sticker. It then
 * marks the sticker for reprocessing and redraws.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;
import app.editor.element.EffectRenderer;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class RemoveColorSeekListener implements OnSliderChangeListener {
    public final RemoveColorFragment fragment;

    public RemoveColorSeekListener(RemoveColorFragment removeColorFragment) {
        fragment = removeColorFragment;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            RemoveColorFragment removeColorFragment = fragment;
            removeColorFragment.ensureTransaction();
            RemoveColorFragment.getBlurLabel(removeColorFragment).setValue(progress);
            // The callback is dereferenced without a null test here, so it must be attached before
            // the user can drag.
            LogoEditorView editorView = removeColorFragment.callback.getEditorView();
            if (editorView != null) {
                EffectRenderer effectRenderer = editorView.getSelectedSticker();
                if (effectRenderer != null) {
                    // The radius is clamped to 0 to 20: progress 35 stores 20, and -3 stores 0.
                    effectRenderer.blurRadius = Math.max(0, Math.min(20, progress));
                    effectRenderer.processedDirty = true;
                    editorView.invalidate();
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch() {
        // Opening the transaction at touch start means it exists before the first progress
        // callback of a drag.
        RemoveColorFragment removeColorFragment = fragment;
        removeColorFragment.ensureTransaction();
    }

    @Override
    public final void onStopTrackingTouch() {
    }
}
