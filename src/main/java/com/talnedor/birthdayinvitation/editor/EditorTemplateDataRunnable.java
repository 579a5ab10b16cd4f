/*
 * Defers one of three template steps on an EditorActivity$5 for the same TemplateProjectData. Kind
 * 0 applies the template, 1 loads its fonts, and any other value imports it. Each instance runs
 * exactly one step, so a sequence of steps needs one instance per step.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;

public final class EditorTemplateDataRunnable implements Runnable {
    public final int kind;
    public final EditorActivity$5 owner;
    public final TemplateEditorHelper.TemplateProjectData data;

    public EditorTemplateDataRunnable(EditorActivity$5 owner, TemplateEditorHelper.TemplateProjectData data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity$5.applyTemplate(this.owner, this.data);
                return;
            case 1:
                EditorActivity$5.loadTemplateFonts(this.owner, this.data);
                return;
            default:
                EditorActivity$5.importTemplate(this.owner, this.data);
                return;
        }
    }
}
