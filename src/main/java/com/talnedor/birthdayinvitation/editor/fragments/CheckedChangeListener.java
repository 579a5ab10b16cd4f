package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

/**
 * Switch listener; kind 1 is the template preview's "apply brand" switch, whose state the
 * preview's TemplateEditorHelper keeps in its busy flag (the switch starts from it).
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;
    public final Object view;

    public CheckedChangeListener(Object target, int kind, Object view) {
        this.target = target;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            default: {
                TemplatePreviewActivity a = (TemplatePreviewActivity) target;
                if (a.downloader != null) a.downloader.busy = isChecked;
            }
        }
    }
}
