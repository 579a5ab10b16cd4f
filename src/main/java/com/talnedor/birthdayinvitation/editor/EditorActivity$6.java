/*
 * Puts template data on the canvas through EditorActivity.loadSavedState and then runs the
 * caller's follow-up. The font list and name given to loadTemplate are not used by this code.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import java.util.ArrayList;

/** The editor's template opener: template data onto the canvas, then the follow-up runs. */
public final class EditorActivity$6 {
    public final EditorActivity this$0;

    public EditorActivity$6(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void continueWithProject(EditorActivity$6 self, TemplateEditorHelper.TemplateProjectData data, Runnable next) {
        self.this$0.loadSavedState(data);
        // The follow-up runs as soon as loadSavedState returns. At that point the saved state may
        // still be parsing on the activity's background executor, so the canvas is not necessarily
        // filled yet.
        if (next != null) next.run();
    }

    public static void loadTemplate(EditorActivity$6 self, TemplateEditorHelper.TemplateProjectData data, Runnable next, ArrayList fonts, String name) {
        self.this$0.loadSavedState(data);
        if (next != null) next.run();
    }

    public static void invokeRunnable(Runnable r) {
        if (r != null) r.run();
    }
}
