package app.preview;

import android.content.DialogInterface;

import app.svg.DialogUtils;

public final class DialogShowListener implements android.content.DialogInterface.OnShowListener {
    public final androidx.appcompat.app.k dialog;
    public final int action;

    public DialogShowListener(androidx.appcompat.app.k dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        androidx.appcompat.app.k dialog = this.dialog;
        // All codes, unknown ones included, pass the same width of 420 to setDialogWidth, so the
        // action value makes no difference here.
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
