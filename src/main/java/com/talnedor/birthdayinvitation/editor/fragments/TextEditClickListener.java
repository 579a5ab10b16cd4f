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
        // Ids 0 to 10 map in order to the first through eleventh handlers. Any other value,
        // including a negative or out-of-range id, runs the twelfth. Adding a button therefore
        // needs a new case, or its clicks will reach the twelfth handler.
        switch (actionId) {
            case 0:
                TextEditFragment.onFirstButtonClicked(fragment, view);
                return;
            case 1:
                TextEditFragment.onSecondButtonClicked(fragment, view);
                return;
            case 2:
                TextEditFragment.onThirdButtonClicked(fragment, view);
                return;
            case 3:
                TextEditFragment.onFourthButtonClicked(fragment, view);
                return;
            case 4:
                TextEditFragment.onFifthButtonClicked(fragment, view);
                return;
            case 5:
                TextEditFragment.onSixthButtonClicked(fragment, view);
                return;
            case 6:
                TextEditFragment.onSeventhButtonClicked(fragment, view);
                return;
            case 7:
                TextEditFragment.onEighthButtonClicked(fragment, view);
                return;
            case 8:
                TextEditFragment.onNinthButtonClicked(fragment, view);
                return;
            case 9:
                TextEditFragment.onTenthButtonClicked(fragment, view);
                return;
            case 10:
                TextEditFragment.onEleventhButtonClicked(fragment, view);
                return;
            default:
                TextEditFragment.onTwelfthButtonClicked(fragment, view);
        }
    }
}
