/*
 * Forwards the project loader's results to EditorActivity. A project row is reopened by its id,
 * and template data goes through loadSavedState either way. The remaining hooks re-fit the canvas
 * texts or refresh the layers. Every call acts only on the activity held in this$0.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;

/** The editor's project loader: a project row or its template data is put on the canvas. */
public final class EditorActivity$5 {
    public final EditorActivity this$0;

    public EditorActivity$5(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void applyProjectEntity(EditorActivity$5 self, ProjectEntity project) {
        // A null row is ignored, so nothing starts loading and the canvas keeps what it shows.
        if (project != null) self.this$0.loadProject(project.id);
    }

    public static void applyTemplate(EditorActivity$5 self, TemplateEditorHelper.TemplateProjectData data) {
        self.this$0.loadSavedState(data);
    }

    public static void importTemplate(EditorActivity$5 self, TemplateEditorHelper.TemplateProjectData data) {
        self.this$0.loadSavedState(data);
    }

    /**
     * The template data is not read here; every text on the bound canvas is re-fitted to its font
     * instead.
     */
    public static void loadTemplateFonts(EditorActivity$5 self, TemplateEditorHelper.TemplateProjectData data) {
        self.this$0.refreshAllTextFonts();
    }

    public static void runOnPost(EditorActivity$5 self) {
        self.this$0.refreshLayers();
    }
}
