/*
 * Resizes the selected editor element while its size slider moves. A transaction is opened when
 * tracking starts, and each user change turns the progress into a size, shows it as a whole number
 * in the fragment's size label and sends it to the editor view. Text mode and sticker mode use
 * different offsets, and only text sizes are clamped.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import app.erase.SliderValueListener;

/**
 * Size SeekBar listener to scale elements.
 */
public final class SizeSeekBarListener implements SliderValueListener {

    public final SizeMenuFragment fragment;

    public SizeSeekBarListener(SizeMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTracking() {
        // Runs once at touch start, not on every value change.
        fragment.ensureTransaction();
    }

    @Override
    public void onValueChangedInt(int progress, boolean fromUser) {
        // Programmatic changes are skipped, and nothing is applied without a callback and an
        // editor view.
        if (fromUser && fragment.callback != null) {
            LogoEditorView editorView = fragment.callback.getEditorView();
            if (editorView != null) {
                if (SizeMenuFragment.isTextMode(fragment)) {
                    // Text size is the progress offset by 8, then clamped
                    float size = SizeMenuFragment.clampTextSize(fragment, 8f + progress);
                    // The label shows the clamped size truncated to an int. For example, progress
                    // 20 gives 28f, shown as 28 when the clamp leaves it unchanged.
                    SizeMenuFragment.getTvSizeValue(fragment).setText(String.valueOf((int) size));
                    editorView.updateSelectedTextSize(size);
                } else {
                    // Sticker size is the progress offset by 40
                    float size = 40f + progress;
                    // No clamp applies in this branch. For example, progress 60 gives size 100,
                    // the label shows 100, and 100f goes to the editor.
                    SizeMenuFragment.getTvSizeValue(fragment).setText(String.valueOf((int) size));
                    editorView.updateSelectedStickerSize(size);
                }
            }
        }
    }
}
