package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

/**
 * Click listener for the text edit buttons; actionId picks which of twelve fragment handlers runs.
 */
public final class TextEditClickListener implements View.OnClickListener {
    public final int actionId;
    public final TextEditFragment fragment;

    public TextEditClickListener(TextEditFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0 to 10 map in order to the first through eleventh handlers, in the order
        // TextEditFragment wires its buttons. Any other value, including a negative or
        // out-of-range id, runs the twelfth. Adding a button therefore needs a new case, or its
        // clicks will reach the twelfth handler.
        switch (actionId) {
            case 0:
                fragment.onCloseClicked(view);
                return;
            case 1:
                fragment.onConfirmClicked(view);
                return;
            case 2:
                fragment.onSeeAllFontsClicked(view);
                return;
            case 3:
                fragment.onDeleteClicked(view);
                return;
            case 4:
                fragment.onCapitalizeClicked(view);
                return;
            case 5:
                fragment.onUppercaseClicked(view);
                return;
            case 6:
                fragment.onLowercaseClicked(view);
                return;
            case 7:
                fragment.onSelectAllClicked(view);
                return;
            case 8:
                fragment.onClearClicked(view);
                return;
            case 9:
                fragment.onAlignLeftClicked(view);
                return;
            case 10:
                fragment.onAlignCenterClicked(view);
                return;
            default:
                fragment.onAlignRightClicked(view);
        }
    }
}
