/*
 * Reports the result of a project import for the fragment held by a ProjectListCallback. Variant 0
 * builds a dialog titled with the import-failed string, with message as its body and an OK button.
 * Any other variant shows a short toast with message filled into the imported-toast string.
 * ProjectListCallback.onError creates variant 0 and posts it to the fragment's mainHandler.
 */
package app.projects.actions;

import android.content.Context;
import android.widget.Toast;

import app.res.StyleIds;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

public final class ImportResultTask implements Runnable {

    /**
     * Chooses the branch in run: 0 gives the error dialog and every other value gives the toast.
     */
    public final int variant;
    public final ProjectListCallback owner;
    public final String message;

    public ImportResultTask(ProjectListCallback listener, String error, int i) {
        this.variant = i;
        this.owner = listener;
        this.message = error;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0: {
                ProjectsFragment fragment = this.owner.fragment;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when this posted task finally runs.
                db.AlertDialogBuilder builder = new db.AlertDialogBuilder(
                        fragment.requireContext(),
                        StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark
                );
                String errMsg = fragment.getString(StringIds.projects_import_failed_title);
                builder.setTitle(errMsg);
                String detailText = this.message;
                builder.setMessage(detailText);
                int okLabel = android.R.string.ok;
                String okText = fragment.getString(okLabel);
                builder.setPositiveButton(okText, null);
                builder.show();
                return;
            }
            default: {
                ProjectsFragment fragment_2 = this.owner.fragment;
                Context ctx = fragment_2.requireContext();
                int toastFmt = StringIds.projects_imported_toast;
                // In this branch message is not an error text; it is the single format argument of
                // the imported-toast string.
                Object[] formatArgs = {this.message};
                String toastMsg = fragment_2.getString(toastFmt, formatArgs);
                ToastUtils.showToast(ctx, toastMsg, Toast.LENGTH_SHORT);
            }
        }
    }
}
