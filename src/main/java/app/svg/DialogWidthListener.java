/*
 * Show listener that applies the bottom-sheet width and expanded state again each time its dialog
 * appears, using the width fixed at construction.
 */
package app.svg;

import android.content.DialogInterface;

public final class DialogWidthListener implements DialogInterface.OnShowListener {

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final int    widthDp;

    public DialogWidthListener(
            com.google.android.material.bottomsheet.BottomSheetDialog dialog,
            int    widthDp
    ) {
        this.dialog  = dialog;
        this.widthDp = widthDp;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Works on the stored dialog; the dialogInterface argument is not used.
        DialogUtils.applyBottomSheetWidth(dialog, widthDp);
    }
}
