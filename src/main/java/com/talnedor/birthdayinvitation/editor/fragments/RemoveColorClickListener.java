/*
 * Sends a click in the remove-color picker to the fragment's confirm-picked-color handler when
 * kind is 0, or, for any other kind, to the handler that hides the pick-color prompt. The view is
 * passed along.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class RemoveColorClickListener implements View.OnClickListener {
    public final int kind;
    public final RemoveColorFragment fragment;

    public RemoveColorClickListener(RemoveColorFragment removeColorFragment, int clickKind) {
        kind = clickKind;
        fragment = removeColorFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RemoveColorFragment.invokeConfirmPickedColor(fragment, view);
                break;
            default:
                RemoveColorFragment.invokeHidePickColorPrompt(fragment, view);
                break;
        }
    }
}
