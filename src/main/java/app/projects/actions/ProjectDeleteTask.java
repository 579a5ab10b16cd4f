package app.projects.actions;

import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import java.util.ArrayList;

/**
 * Deletes the selected projects (rows and files) one after another on the background thread it
 * runs on, then reloads the list.
 */
public final class ProjectDeleteTask implements Runnable {
    public final ProjectsFragment fragment;
    public final ArrayList<Integer> ids;
    public final int kind;

    public ProjectDeleteTask(ProjectsFragment fragment, ArrayList<Integer> ids, int kind) {
        this.fragment = fragment;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.projectStore == null) return;
        for (Integer id : ids) {
            new ProjectRunnable(fragment.projectStore, String.valueOf(id), result -> { }, 1).run();
        }
        fragment.scheduleReload();
    }
}
