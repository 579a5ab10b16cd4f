/*
 * Holds only a mode and no fragment reference, so both branches work from the dialog argument
 * alone. The size-menu branch hands the dialog and the pressed button id to a static handler.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.DialogInterface;

/**
 * Dialog click listeners.
 * mode 0: onSizeInputCancelled
 * other modes: dismiss the dialog
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                SizeMenuFragment.onSizeInputCancelled(dialog, which);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
