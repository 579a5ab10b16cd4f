/*
 * Handles clicks for a rename AlertDialog. It reads the trimmed text of the input field. For a
 * non-empty name it runs an l_2 task with code 3, the project store, the id string and the name on
 * ProjectRepository.EXECUTOR. It then sets the name on the in-memory entity, refreshes the grid
 * row at position and shows a renamed toast.
 */
package app.projects.actions;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import guide.AnchorPoints;

public final class RenameClickListener implements View.OnClickListener {

    public final ProjectsFragment fragment;
    public final EditText nameInput;
    public final ProjectEntity project;
    /**
     * This is the adapter position passed in at construction. If the list changed since then,
     * notifyItemChanged refreshes whatever row is now at that index.
     */
    public final int position;
    public final AlertDialog dialog;

    public RenameClickListener(ProjectsFragment fragment, EditText nameInput,
                               ProjectEntity project, int position,
                               AlertDialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.project = project;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name = AnchorPoints.trimmedText(nameInput);
        if (!name.isEmpty()) {
            ProjectsFragment ownerFragment = fragment;
            ProjectEntity p = project;
            int id = p.id;

            // Persist the new name on the repository executor
            String idStr = String.valueOf(id);
            (
                    ProjectRepository.EXECUTOR)
                    .execute(
                            new androidx.fragment.app.l_2(
                                    ownerFragment.projectStore,
                                    idStr,
                                    name,
                                    3
                            )
                    );

            // Update the row in place
            p.projectName = name;
            // The entity and row change right away, without waiting for the executor, so the shown
            // name does not depend on when or whether the write completes.
            ownerFragment.projectGridAdapter.notifyItemChanged(position);

            Context ctx = ownerFragment.requireContext();
            String toastMsg = ownerFragment.getString(
                    StringIds.projects_renamed_toast);
            ToastUtils.showToast(ctx, toastMsg, Toast.LENGTH_SHORT);
        }
        // This runs for empty input too, so a blank name closes the dialog without renaming.
        dialog.dismiss();
    }
}
