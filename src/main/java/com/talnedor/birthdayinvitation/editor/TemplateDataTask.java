/*
 * Defers one of three EditorActivity calls on a template's project data, chosen by kind. Kind 0
 * runs invokeApplySavedProjectData, kind 1 runs runLoadSavedEditorState, and any other kind runs
 * invokeRestoreSavedEditorState. Only the activity, data and kind are captured.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;

public final class TemplateDataTask implements Runnable {
    public final EditorActivity activity;
    public final TemplateEditorHelper.TemplateProjectData data;
    public final int kind;

    public TemplateDataTask(EditorActivity editorActivity, TemplateEditorHelper.TemplateProjectData templateProjectData, int n) {
        this.kind = n;
        this.activity = editorActivity;
        this.data = templateProjectData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                EditorActivity.invokeRestoreSavedEditorState(this.activity, this.data);
                return;
            }
            case 1: {
                EditorActivity.runLoadSavedEditorState(this.activity, this.data);
                return;
            }
            // Case 0 has an empty body and falls out of the switch to invokeApplySavedProjectData.
            // That call is reached only by kind 0.
            case 0: 
        }
        EditorActivity.invokeApplySavedProjectData(this.activity, this.data);
    }
}
