/*
 * Click handler that dismisses a FontDialogFragment; both mode branches make the same dismiss
 * call, so the mode given to the constructor does not change the result.
 */
package app.fonts.ui;

import android.view.View;

import com.talnedor.birthdayinvitation.fontselection.FontDialogFragment;

public final class DismissClickListener implements View.OnClickListener {

    public final FontDialogFragment fragment;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                fragment.dismiss();
                return;
            }
            default: {
                fragment.dismiss();
            }

        }
    }

    public DismissClickListener(FontDialogFragment fontDialogFragment, int i) {
        mode = i;
        fragment = fontDialogFragment;
    }
}
