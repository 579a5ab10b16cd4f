/*
 * Resizes an AlertDialog once it appears. The listener keeps the dialog it was built for and, on
 * show, passes that stored dialog (not the DialogInterface the callback receives) to
 * DialogUtils.setDialogWidth with 420.
 */
package app.preview;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;

import app.svg.DialogUtils;

public final class DialogShowListener implements android.content.DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final int action;

    public DialogShowListener(AlertDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // Every action value, unknown ones included, leads to the same width call, so the code
        // chosen by the caller does not change the result.
        switch (action) {
            case 0: {
                DialogUtils.setDialogWidth(dialog, 420);
                break;
            }
            case 1: {
                DialogUtils.setDialogWidth(dialog, 420);
                break;
            }
            case 2: {
                DialogUtils.setDialogWidth(dialog, 420);
                break;
            }
            default: {
                DialogUtils.setDialogWidth(dialog, 420);
                break;
            }
        }
    }
}
