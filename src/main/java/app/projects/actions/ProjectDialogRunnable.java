/*
 * Runs one action from a project's long-press dialog after closing it: marking the project
 * selected in the grid, exporting it on a new thread, or deleting it through the repository's
 * executor and then reloading. The dialog is read from a one-element array at run time, so a
 * dialog stored there after this runnable is built is still the one dismissed.
 */
package app.projects.actions;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.billing.CallbackDispatcher;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * A row of a project's long-press menu: 0 starts selection with this project, 1 exports it alone
 * as a .bcm backup, and the position form deletes it. The menu is dismissed first.
 */
public final class ProjectDialogRunnable implements Runnable {
    public final ProjectsFragment fragment;
    public final AlertDialog[] dialogRef;
    public final ProjectEntity project;
    public final int action;
    public final int position;

    /**
     * The byte parameter is not read; it gives this constructor a signature distinct from the
     * delete form, whose fourth int is a position rather than an action.
     */
    public ProjectDialogRunnable(ProjectsFragment fragment, AlertDialog[] dialogRef, ProjectEntity project, int action, byte unused) {
        this.fragment = fragment;
        this.dialogRef = dialogRef;
        this.project = project;
        this.action = action;
        this.position = -1;
    }

    /**
     * Delete form: action is fixed at 2, which reaches the default branch of run, as would any
     * action other than 0 or 1.
     */
    public ProjectDialogRunnable(ProjectsFragment fragment, AlertDialog[] dialogRef, ProjectEntity project, int position) {
        this.fragment = fragment;
        this.dialogRef = dialogRef;
        this.project = project;
        this.action = 2;
        this.position = position;
    }

    @Override
    public void run() {
        // When no dialog has been stored yet, nothing is dismissed and the action still runs.
        if (dialogRef[0] != null) dialogRef[0].dismiss();
        switch (action) {
            case 0:
                fragment.toggleSelection(project.id);
                // The whole grid is redrawn so the selection marks update.
                if (fragment.projectGridAdapter != null) fragment.projectGridAdapter.notifyDataSetChanged();
                return;
            case 1: {
                File file = fragment.buildExportFile(project.projectName);
                ArrayList<ProjectEntity> projects = new ArrayList<>();
                projects.add(project);
                Context context = fragment.requireContext();
                // The one-item list is exported on its own thread named kvs-export, with a
                // CallbackDispatcher of kind 17 built around the fragment.
                new Thread(new BackgroundTask(new CallbackDispatcher(17, fragment), file, projects, context, 0), "kvs-export").start();
                return;
            }
            default:
                // Without a store, nothing is deleted and no reload is asked for.
                if (fragment.projectStore == null) return;
                // The id is passed as a string; the reload is asked for from the ProjectRunnable's
                // callback rather than right after execute returns.
                ProjectRepository.EXECUTOR.execute(new ProjectRunnable(fragment.projectStore, String.valueOf(project.id),
                        result -> fragment.scheduleReload(), 1));
        }
    }
}
