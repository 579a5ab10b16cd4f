/*
 * Routes a click on one of the alignment menu's buttons to the matching static handler on
 * AlignmentMenuFragment, chosen by the kind fixed at construction. The clicked view is passed
 * along unchanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class AlignmentMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final AlignmentMenuFragment fragment;

    public AlignmentMenuClickListener(AlignmentMenuFragment alignmentMenuFragment, int clickKind) {
        kind = clickKind;
        fragment = alignmentMenuFragment;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 is left, 1 is center, and every other value falls through to right.
        switch (kind) {
            case 0:
                AlignmentMenuFragment.invokeAlignLeftClicked(fragment, v);
                break;
            case 1:
                AlignmentMenuFragment.invokeAlignCenterClicked(fragment, v);
                break;
            default:
                AlignmentMenuFragment.invokeAlignRightClicked(fragment, v);
                break;
        }
    }
}
