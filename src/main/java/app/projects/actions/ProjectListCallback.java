/*
 * Receives results for a ProjectsFragment's project list and its imports. onSuccess replaces the
 * contents of fragment.projects with the loaded entities, then refreshes the grid adapter and the
 * count subtitle, and outside favorites mode also the empty-state and list visibility. The first
 * empty result can instead start a one-off legacy migration thread and leave the UI untouched. In
 * non-zero mode, onError hides progress, schedules a reload and posts an ImportResultTask to show
 * the error. showStatus passes both arguments on to the fragment's R method.
 */
package app.projects.actions;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.editor.actions.DispatchTask;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ResultCallback;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Mode 0 ignores errors. Any other mode hides the progress, schedules a reload and shows the error
 * in a dialog.
 */
public final class ProjectListCallback implements ResultCallback {

    public final int mode;
    public final ProjectsFragment fragment;

    public ProjectListCallback(ProjectsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    private final void ignore(String msg) {
    }

    @Override
    public void showStatus(int msgResId, String statusText) {
        fragment.R(msgResId, statusText);
    }

    @Override
    public final void onError(String error) {
        switch (this.mode) {
            case 0: {
                return;
            }
            default: {
                ProjectsFragment fragment = this.fragment;
                fragment.hideProgress();
                fragment.scheduleReload();
                // The dialog is built inside an ImportResultTask posted to mainHandler rather than
                // here, so it runs on that handler's thread whichever thread delivered the error.
                Handler mainHandler = fragment.mainHandler;
                Runnable showResult = new ImportResultTask(this, error, 0);
                mainHandler.post(showResult);
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object projects) {
        // Unchecked cast: the result must be an ArrayList of ProjectEntity or null. Any other type
        // throws ClassCastException here.
        ArrayList projectList = (ArrayList<ProjectEntity>) projects;

        ProjectsFragment fragment = this.fragment;
        // The later steps call getString and touch the fragment's views, so a detached fragment
        // ends the update here.
        if (!fragment.isAdded()) {
            return;
        }
        // reloadPending makes the migration check one-shot. It is set true below and nothing in
        // this callback clears it, so later empty results fall through and show the empty state.
        if ((projectList == null || projectList.isEmpty())
                && fragment.getContext() != null
                && !fragment.reloadPending) {
            // Empty list: migrate the legacy database once if it is still on disk
            fragment.reloadPending = true;
            Context ctx = fragment.requireContext().getApplicationContext();
            File legacy = ctx.getDatabasePath("POSTERMAKER_DB");
            if (legacy != null && legacy.exists()) {
                // When the legacy file exists, the list and views are left as they were and a
                // DispatchTask with variant 8 runs on its own named thread. When the file is
                // missing, the empty list continues to the normal update below.
                Thread migrationThread = new Thread(
                        new DispatchTask(this, 8, ctx),
                        "legacy-migration-ondemand");
                migrationThread.start();
                return;
            }
        }
        ArrayList<ProjectEntity> projectsList = fragment.projects;
        // The fragment's own list is cleared and refilled, not replaced, because
        // ProjectViewHolder.getProject reads positions from this same instance. A null result
        // leaves it empty.
        projectsList.clear();
        if (projectList != null) {
            projectsList.addAll(projectList);
        }
        fragment.projectGridAdapter.notifyDataSetChanged();
        int count = projectsList.size();
        int countResId = StringIds.projects_subtitle_one;
        Object[] countArgs = new Object[1];
        countArgs[0] = count;
        Object[] quoted = countArgs;
        // Example: a count of 1 picks projects_subtitle_one, and counts of 0 or 3 pick
        // projects_subtitle_many. In both cases the count is the only format argument.
        String subtitle = count == 1
                ? fragment.getString(countResId, quoted)
                : fragment.getString(StringIds.projects_subtitle_many, quoted);
        fragment.subtitleView.setText(subtitle);
        // In favorites mode both visibilities are left as they are.
        if (!fragment.showingFavorites) {
            // Example: an empty list shows emptyStateView and hides the recycler, and a non-empty
            // list does the reverse.
            fragment.emptyStateView.setVisibility(
                    projectsList.isEmpty() ? View.VISIBLE : View.GONE);
            fragment.projectsRecycler.setVisibility(
                    !projectsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
