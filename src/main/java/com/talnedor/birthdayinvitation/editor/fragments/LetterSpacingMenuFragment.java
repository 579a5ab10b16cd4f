/*
 * Edits the letter spacing of the selected text item through a slider running from -30 to 100 with
 * a value label, plus a header switch with two positions, Letters and Words, that sets the item's
 * wrap flag. populateControls builds the controls and caches the editor view and text item.
 * onRefreshUI re-reads the selected text and caches both again, and onDestroyView clears all four
 * cached views and references. The header switch, reset and the static applySpacing entry point
 * all end in applySpacingAndRefresh, which stores the spacing, discards the item's laid-out state,
 * refits its bounds and redraws.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.datastore.ValueChangeListener;
import app.editor.element.TextItem;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.SliderUI;

public class LetterSpacingMenuFragment extends BaseOptionFragment {

    private static final String TAG = "LetterSpacingMenuFragment";

    /**
     * Set by populateControls and onRefreshUI so that onHeaderModeChanged can act without asking
     * the callback again; null before that and after onDestroyView.
     */
    private LogoEditorView cachedEditorView;
    private TextItem cachedCanvasText;

    private SliderUI sliderSpacing;
    private OptionLabel labelSpacing;


    /**
     * Wrap flag of the text item at the time the controls were built. It only decides which header
     * mode is shown first; later switches do not update it.
     */
    private boolean originalSpaceWords;

    public static LetterSpacingMenuFragment newInstance() {
        return new LetterSpacingMenuFragment();
    }

    // Accessors used by the slider's value listener
    public static OptionLabel getLabelSpacing(LetterSpacingMenuFragment fragment) {
        return fragment.labelSpacing;
    }

    public static void applySpacing(LetterSpacingMenuFragment fragment, LogoEditorView editorView, TextItem state, int space) {
        fragment.applySpacingAndRefresh(editorView, state, space);
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    @Override
    public String getHeaderModeLeftText() {
        return "Letters";
    }

    @Override
    public String getHeaderModeRightText() {
        return "Words";
    }

    @Override
    public void onHeaderModeChanged(int mode) {
        // The switch can fire before the controls are populated or after the view is destroyed,
        // when these references are null; nothing changes then.
        if (cachedEditorView == null || cachedCanvasText == null) return;

        // mode: 0 = letters, 1 = words
        boolean spaceWords = (mode == 1);

        ensureTransaction();

        cachedCanvasText.setWrapEnabled(spaceWords);

        // The current spacing is applied again unchanged so the item is laid out with the new wrap
        // setting; for example, spacing 12 stays 12, but the lines and bounds are rebuilt.
        int space = cachedCanvasText.getLetterSpacing();
        applySpacingAndRefresh(cachedEditorView, cachedCanvasText, space);
    }

    @Override
    public int getHeaderModeInitialSelection() {
        // Uses the same mapping as onHeaderModeChanged: 1 means Words.
        return originalSpaceWords ? 1 : 0;
    }

    @Override
    public void onRefreshUI() {
        TextItem state = getSelectedText();
        // With no selected text, the cached references keep their previous values.
        if (state == null) return;

        cachedCanvasText = state;
        cachedEditorView = getEditorView();

        // The slider and label exist only after populateControls, and the label is updated only
        // when the slider is present.
        if (sliderSpacing != null) {
            int space = state.getLetterSpacing();
            sliderSpacing.setBarValue(space);
            if (labelSpacing != null) {
                labelSpacing.setValue(space);
            }
        }
    }

    @Override
    public void onResetAction() {
        LogoEditorView editorView = getEditorView();
        if (editorView == null) return;
        TextItem state = getSelectedText();
        if (state == null) return;

        ensureTransaction();

        // The controls are set to 0 first so that they match the value applied to the item below.
        if (sliderSpacing != null) {
            sliderSpacing.setBarValue(0);
        }
        if (labelSpacing != null) {
            labelSpacing.setValue(0);
        }
        applySpacingAndRefresh(editorView, state, 0);
    }


    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {

        Callback cb = callback;
        // Each guard returns before any control is added, so a missing callback, editor view or
        // selection leaves the container empty and the slider null.
        if (cb == null) return;

        LogoEditorView editorView = cb.getEditorView();
        if (editorView == null) return;

        TextItem state = editorView.getSelectedText();
        if (state == null) return;
        originalSpaceWords = state.isWrapEnabled();

        cachedEditorView = editorView;
        cachedCanvasText = state;

        int spacing = state.getLetterSpacing();

        sliderSpacing = new SliderUI(getContext(), -30, 100, spacing);

        labelSpacing = new OptionLabel(
                getContext(),
                getString(StringIds.action_spacing),
                true,
                spacing, 3
        );

        // Slanted text, meaning any non-zero slant, moves in steps of 10 instead of 1; for
        // example, slant 0.2 gives step 10 and slant 0 gives step 1.
        boolean italic = state.getSlant() != 0f;
        int step = italic ? 10 : 1;
        sliderSpacing.setStep(step);


        sliderSpacing.setNotifyButtonAsStopTrack(true);
        sliderSpacing.setNotifyValueChange(new ValueChangeListener(11, this, editorView, state, false));

        // The label is added before the slider, so it comes first in the container.
        container.addView(labelSpacing);
        container.addView(sliderSpacing);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sliderSpacing = null;
        labelSpacing = null;
        cachedEditorView = null;
        cachedCanvasText = null;
    }

    /**
     * The order matters. The spacing is set first, then the item's lines and bitmaps are dropped
     * and it is marked dirty so the next draw rebuilds them. Its bounds are then refit around the
     * re-laid-out text before the view is invalidated.
     */
    private void applySpacingAndRefresh(LogoEditorView editorView, TextItem state, int space) {
        state.setLetterSpacing(space);

        state.clearLines();
        state.releaseBitmaps();
        state.markDirty();

        editorView.fitTextBoundsWithAlignment(state);

        editorView.invalidate();
    }

}
