/*
 * Forwards a click and its view to one of six static RotationMenuFragment handlers, chosen by
 * kind. Values 0 through 3 call the Rotate0, Rotate90, Rotate180 and Rotate270 handlers, 4 calls
 * the minus handler, and any other value calls the plus handler.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class RotationClickListener implements View.OnClickListener {
    /**
     * Set once at construction; every value outside 0–4 reaches the plus handler.
     */
    public final int kind;
    public final RotationMenuFragment fragment;

    public RotationClickListener(RotationMenuFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RotationMenuFragment.invokeRotate0Click(fragment, view);
                return;
            case 1:
                RotationMenuFragment.invokeRotate90Click(fragment, view);
                return;
            case 2:
                RotationMenuFragment.invokeRotate180Click(fragment, view);
                return;
            case 3:
                RotationMenuFragment.invokeRotate270Click(fragment, view);
                return;
            case 4:
                RotationMenuFragment.invokeMinusClick(fragment, view);
                return;
            default:
                RotationMenuFragment.invokePlusClick(fragment, view);
                return;
        }
    }
}
