/*
 * Closes a bottom sheet dialog when a view is tapped.
 */
package app.create.ui;

import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final int type;

    public DismissDialogClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    @Override
    public void onClick(final View view) {
        // Every type value, 0 through 6 and any other, dismisses the same dialog, so the type
        // passed to the constructor does not change the result.
        switch (type) {
            case 0 -> {
                dialog.dismiss();
            }
            case 1 -> {
                dialog.dismiss();
            }
            case 2 -> {
                dialog.dismiss();
            }
            case 3 -> {
                dialog.dismiss();
            }
            case 4 -> {
                dialog.dismiss();
            }
            case 5 -> {
                dialog.dismiss();
            }
            case 6 -> {
                dialog.dismiss();
            }
            default -> {
                dialog.dismiss();
            }
        }
    }
}
