/*
 * Maps a SeekBar onto the selected frame's blur radius. It also locks the frame whenever the
 * radius is above zero, then redraws the editor and refreshes the fragment's controls.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.SeekBar;

public final class FrameOutlineSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FrameOutlineMenuFragment fragment;

    public FrameOutlineSeekListener(FrameOutlineMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Acts only on user drags while a frame is selected. For example, progress 0 sets radius 0
        // and unlocks the frame; progress 5 sets radius 5 and locks it.
        if (fromUser && FrameOutlineMenuFragment.getFrame(fragment) != null) {
            fragment.ensureTransaction();
            FrameOutlineMenuFragment.getFrame(fragment).setBlurRadius(progress);
            FrameOutlineMenuFragment.getFrame(fragment).locked = progress > 0;
            fragment.invalidateEditor();
            // The editor is invalidated first, then the fragment's UI is refreshed to match the
            // new frame state.
            FrameOutlineMenuFragment.refreshFragmentUi(fragment);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Opens the transaction when the drag begins; onProgressChanged calls ensureTransaction
        // again on each user change.
        fragment.ensureTransaction();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
