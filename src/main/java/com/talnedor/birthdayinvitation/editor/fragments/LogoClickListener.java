/*
 * A click on a part-edit control either hides or deletes that layer. The helpers get the editor
 * view, the background task and the clicked view, and work through static ColorMenuFragment
 * methods.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class LogoClickListener implements View.OnClickListener {
    public final LogoEditorView view;
    public final BackgroundTask task;
    public final int mode;

    public LogoClickListener(LogoEditorView view, BackgroundTask task, int mode) {
        this.mode = mode;
        this.view = view;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 hides the layer. Every nonzero mode deletes it.
        if (mode != 0) {
            ColorMenuFragment.deletePartEditLayerAndRun(view, task, v);
        } else {
            ColorMenuFragment.hidePartEditLayerAndRun(view, task, v);
        }
    }
}
