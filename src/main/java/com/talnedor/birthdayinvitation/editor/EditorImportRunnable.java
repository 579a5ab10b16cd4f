/*
 * Posts either a resource-download progress update to the editor or, after a project import, a
 * summary dialog on the projects screen. Both branches read the same two counts. Kind 0 passes
 * them as progress values, and any other kind treats them as imported and total projects.
 */
package com.talnedor.birthdayinvitation.editor;


import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import app.projects.actions.ProjectListCallback;
import db.AlertDialogBuilder;
import app.res.StringIds;
import app.res.StyleIds;

public final class EditorImportRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int imported;
    public final int total;

    /**
     * The order is target, the two counts, then the kind. The target must be an EditorActivity for
     * kind 0 and a ProjectListCallback otherwise, or run() throws ClassCastException.
     */
    public EditorImportRunnable(Object obj, int i, int i2, int i3) {
        this.kind = i3;
        this.target = obj;
        this.imported = i;
        this.total = i2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.updateResourceDownloadProgressBar((EditorActivity) this.target, this.imported, this.total);
                return;
            default:
                // Reload the project list, then report how many projects were imported.
                ProjectsFragment fragment = ((ProjectListCallback) this.target).fragment;
                fragment.loadProjects();
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                String string = fragment.getString(StringIds.projects_import_complete_title);
                alertDialogBuilder.setTitle(string);
                // When every project was imported, the message shows one count; otherwise it shows
                // both. For example, 3 of 3 uses the added text with the plural word, and 1 of 2
                // uses the partial text with the plural word. The singular word depends on the
                // imported count in the first case and on the total in the second.
                alertDialogBuilder.setMessage(this.imported == this.total ? fragment.getString(StringIds.projects_import_added, new Object[]{Integer.valueOf(this.imported), this.imported == 1 ? fragment.getString(StringIds.projects_project_singular) : fragment.getString(StringIds.projects_project_plural)}) : fragment.getString(StringIds.projects_import_partial, new Object[]{Integer.valueOf(this.imported), Integer.valueOf(this.total), this.total == 1 ? fragment.getString(StringIds.projects_project_singular) : fragment.getString(StringIds.projects_project_plural)}));
                alertDialogBuilder.setPositiveButton(fragment.getString(android.R.string.ok), null);
                alertDialogBuilder.show();
                return;
        }
    }
}
