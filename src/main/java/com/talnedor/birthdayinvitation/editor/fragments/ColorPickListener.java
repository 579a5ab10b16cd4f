/*
 * Sends a color or gradient chosen in the picker to one of three apply paths. If the editor view
 * exists and is in multi-select mode, every selected element is changed. Otherwise a selected text
 * element takes the text path, and anything else takes the sticker path. A `which` of 2 means a
 * gradient and 1 means a flat color.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.GradientSpec;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class ColorPickListener implements app.colorpicker.GradientPickListener {
    public final ColorMenuFragment fragment;

    public ColorPickListener(ColorMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGradientPicked(int which, int color, GradientSpec gradient) {
        ColorMenuFragment fragment = this.fragment;
        LogoEditorView canvas = null;
        // When the fragment has no callback, canvas stays null and the multi-select branch is
        // skipped.
        if (fragment.callback != null) {
            canvas = fragment.callback.getEditorView();
        }

        if (canvas != null && canvas.isMultiSelectMode()) {
            // The transaction is opened before any element changes. The editor is then invalidated
            // once for the whole batch.
            fragment.ensureTransaction();
            // In multi-select mode, any `which` other than 2 counts as a flat color.
            if (which == 2) {
                canvas.applyGradientToMultiSelected(gradient);
            } else {
                canvas.applyColorToMultiSelected(color);
            }
            fragment.invalidateEditor();
            return;
        }

        // In single-selection mode, only 1 and 2 do anything. Any other `which` value is ignored.
        if (ColorMenuFragment.isTextElementSelected(fragment)) {
            if (which == 1) {
                ColorMenuFragment.applyColorFromMenu(fragment, color);
            } else if (which == 2) {
                ColorMenuFragment.applyGradientFromMenu(fragment, gradient);
            }
        } else {
            if (which == 1) {
                ColorMenuFragment.applyStickerColorFromMenu(fragment, color);
            } else if (which == 2) {
                ColorMenuFragment.applyStickerGradientFromMenu(fragment, gradient);
            }
        }
    }
}
