/*
 * Click listener that closes the AlertDialog it was built with. The Cancel button of the
 * remove-watermark dialog in PreviewClickListener uses it with action 0.
 */
package app.preview;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements android.view.View.OnClickListener {
    public final AlertDialog dialog;
    public final int action;

    public DismissClickListener(AlertDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog dialog = this.dialog;
        // All five numbered cases and the default dismiss the same stored dialog, so any action
        // value closes it; the clicked view is ignored.
        switch (action) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            case 3: {
                dialog.dismiss();
                break;
            }
            case 4: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
