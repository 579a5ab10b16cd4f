/*
 * Toggle handler for the remove-color option: it opens the fragment's transaction, shows or hides
 * the option controls, switches the renderer's useTexture flag and marks the renderer for
 * reprocessing. Turning the option off also clears the renderer's rendered, glow and shadow
 * caches.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.CompoundButton;
import app.editor.element.EffectRenderer;

public final class RemoveColorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RemoveColorFragment fragment;
    public final EffectRenderer renderer;

    public RemoveColorCheckListener(RemoveColorFragment removeColorFragment, EffectRenderer effectRenderer) {
        fragment = removeColorFragment;
        renderer = effectRenderer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        RemoveColorFragment removeColorFragment = fragment;
        // The transaction is opened before any state changes, so every change below falls inside
        // it.
        removeColorFragment.ensureTransaction();
        RemoveColorFragment.getRemoveColorOptions(removeColorFragment).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        EffectRenderer effectRenderer = renderer;
        effectRenderer.useTexture = isChecked;
        if (!isChecked) {
            effectRenderer.clearRenderedCache();
            effectRenderer.clearGlowCache();
            effectRenderer.clearShadowCache();
        } else {
            effectRenderer.processedDirty = true;
        }
        // Turning the option on with no tolerances seeds one ColorTolerance(-1, 100), so the list
        // has an entry right after enabling.
        if (isChecked && RemoveColorFragment.getRemoveColorsTolerances2(removeColorFragment).isEmpty()) {
            RemoveColorFragment.getRemoveColorsTolerances2(removeColorFragment).add(new ColorTolerance(-1, 100));
        }
        effectRenderer.processedDirty = true;
        // The editor view is redrawn only when both the callback and its view exist.
        if (removeColorFragment.callback != null && removeColorFragment.callback.getEditorView() != null) {
            removeColorFragment.callback.getEditorView().invalidate();
        }
    }
}
