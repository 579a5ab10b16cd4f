/*
 * Checkbox listener for perspective editing. It opens the fragment's transaction and copies the
 * checked state onto the selected text or sticker, which is then redrawn. The perspective tool is
 * then shown or hidden to match.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;

public final class PerspectiveCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final PerspectiveFragment fragment;

    public PerspectiveCheckListener(PerspectiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
        PerspectiveFragment fragment = this.fragment;
        // The transaction is opened before any flag changes.
        fragment.ensureTransaction();

        // Check if we're editing text or sticker perspective
        if (PerspectiveFragment.readTextMode(fragment)) {
            TextItem textItem = fragment.callback.getEditorView().getSelectedText();
            // With no selection, no flag is written, but the tool is still shown or hidden below.
            if (textItem != null) {
                // For text, the checked state is stored in verticalText.
                textItem.verticalText = isChecked;
                fragment.callback.getEditorView().invalidate();
            }
        } else {
            EffectRenderer sticker = fragment.callback.getEditorView().getSelectedSticker();
            if (sticker != null) {
                // For stickers, the checked state is stored in customCorners.
                sticker.customCorners = isChecked;
                fragment.callback.getEditorView().invalidate();
            }
        }

        // Toggle perspective tool visibility based on checkbox state
        if (isChecked) {
            // Checkbox ON: Setup and initialize perspective tool
            PerspectiveFragment.setupTool(fragment);
        } else {
            // Checkbox OFF: Hide perspective tool
            PerspectiveFragment.hideTool(fragment);
        }
    }
}
