/*
 * Maps a fixed action id to one of five static handlers on MultiSelectFragment, passing the
 * fragment and the clicked view. Each button gets its own instance, and both fields are final, so
 * a listener's action cannot change after construction.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

public final class MultiSelectClickListener implements View.OnClickListener {
    public final int actionId;
    public final MultiSelectFragment fragment;

    public MultiSelectClickListener(MultiSelectFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                MultiSelectFragment.performDoneClick(fragment, view);
                return;
            case 1:
                MultiSelectFragment.performSelectAllClick(fragment, view);
                return;
            case 2:
                MultiSelectFragment.performDuplicateClick(fragment, view);
                return;
            case 3:
                MultiSelectFragment.performMergeClick(fragment, view);
                return;
            // Any id other than 0 to 3, including a negative one, goes to the delete handler.
            default:
                MultiSelectFragment.performDeleteClick(fragment, view);
        }
    }
}
