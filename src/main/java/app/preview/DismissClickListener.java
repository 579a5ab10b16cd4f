package app.preview;

import android.view.View;

public final class DismissClickListener implements android.view.View.OnClickListener {
    public final androidx.appcompat.app.k dialog;
    public final int action;

    public DismissClickListener(androidx.appcompat.app.k dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.k dialog = this.dialog;
        // Every action code, unknown ones included, only dismisses the dialog, so the stored code
        // has no effect on behaviour.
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
