/*
 * Handles clicks on the style menu buttons: each click calls ensureTransaction, then applies bold,
 * italic, underline or clear according to kind, then refreshes the button states. The same
 * three-step order holds in every branch, and kind is fixed at construction.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class StyleClickListener implements View.OnClickListener {
    public final int kind;
    public final StyleMenuFragment fragment;

    public StyleClickListener(StyleMenuFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // ensureTransaction is called before every style change.
                fragment.ensureTransaction();
                StyleMenuFragment.runApplyBold(fragment);
                // Button states are refreshed after the change, so they show the style just
                // applied.
                StyleMenuFragment.runUpdateButtonStates(fragment);
                break;
            case 1:
                fragment.ensureTransaction();
                StyleMenuFragment.runApplyItalic(fragment);
                StyleMenuFragment.runUpdateButtonStates(fragment);
                break;
            case 2:
                fragment.ensureTransaction();
                StyleMenuFragment.runApplyUnderline(fragment);
                StyleMenuFragment.runUpdateButtonStates(fragment);
                break;
            // Handles 3 and any value outside 0 to 2, so an unknown kind clears all styles.
            default:
                fragment.ensureTransaction();
                StyleMenuFragment.runClearStyles(fragment);
                StyleMenuFragment.runUpdateButtonStates(fragment);
                break;
        }
    }
}
