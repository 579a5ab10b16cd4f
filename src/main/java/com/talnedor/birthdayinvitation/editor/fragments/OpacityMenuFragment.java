/*
 * Edits the opacity of the selected text, sticker or frame, or of all multi-selected elements,
 * through a 0–100 percent seek bar with minus and plus buttons and a percent label. The value is
 * held as an alpha in oldOpacity (255 means fully opaque) and is converted with the base class's
 * alphaToPercent and percentToAlpha whenever it meets the controls. loadCurrentOpacity reads the
 * alpha from the selected element, and populateControls and onRefreshUI then push it into the seek
 * bar and label. updateForNewSelection does the same with an alpha supplied by the caller. Reset
 * and button edits go through updateElementOpacity, which writes the alpha to the element and
 * redraws.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

public class OpacityMenuFragment extends BaseOptionFragment {

    private static final String TAG = "OpacityMenuFragment";
    /**
     * Alpha of the element last read. It starts at 255, fully opaque, and keeps its previous value
     * when no matching element is found.
     */
    private int oldOpacity = 255;

    private SeekBarWithControls seekBarOpacity;
    private ImageButton btnValueMinus, btnValuePlus;
    private TextView tvOpacityValue;

    public static OpacityMenuFragment newInstance() {
        return new OpacityMenuFragment();
    }

    // Accessors used by the slider and button listeners
    public static int alphaForPercent(int percent) {
        return BaseOptionFragment.percentToAlpha(percent);
    }

    public static void performValueMinusClick(OpacityMenuFragment fragment, View v) {
        fragment.onValueMinusClicked(v);
    }

    public static void performValuePlusClick(OpacityMenuFragment fragment, View v) {
        fragment.onValuePlusClicked(v);
    }

    public static void applyElementOpacity(OpacityMenuFragment fragment, LogoEditorView editorView, int opacity) {
        fragment.updateElementOpacity(editorView, opacity);
    }

    public static void showValueLabel(OpacityMenuFragment fragment, int opacityPercent) {
        fragment.updateValueLabel(opacityPercent);
    }

    @Override
    public void onRefreshUI() {
        loadCurrentOpacity();

        // The seek bar is null before populateControls and after onDestroyView, and then only
        // oldOpacity is refreshed.
        if (seekBarOpacity != null) {
            int opacityPercent = alphaToPercent(oldOpacity);
            seekBarOpacity.setProgress(opacityPercent);
            updateValueLabel(opacityPercent);
        }
    }

    @Override
    public void onResetAction() {

        ensureTransaction();

        LogoEditorView editorView = getEditorView();
        if (editorView == null) return;

        // Reset means fully opaque: 100 percent on the seek bar and alpha 255 on the element.
        if (seekBarOpacity != null) {
            seekBarOpacity.setProgress(100);
            updateValueLabel(100);
        }
        updateElementOpacity(editorView, 255);
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {

        setResetButtonVisible(true);
        // The alpha is read before the views are inflated so the initial progress can be set right
        // after the listeners are attached.
        loadCurrentOpacity();

        View view = inflater.inflate(LayoutIds.fragment_opacity_menu, container, false);
        container.addView(view);

        initViews(view);
        setupListeners();

        int opacityPercent = alphaToPercent(oldOpacity);
        // setupListeners has already set the maximum to 100, so this percent fits the bar's range.
        seekBarOpacity.setProgress(opacityPercent);
        updateValueLabel(opacityPercent);
    }

    private void loadCurrentOpacity() {

        Callback cb = callback;
        if (cb == null) return;

        LogoEditorView editorView = cb.getEditorView();
        if (editorView == null) return;

        // The element's type string picks which typed getter to read. An unknown type or a null
        // result from the getter leaves oldOpacity unchanged.
        StickerItem selected = editorView.getSelectedElement();

        if (selected != null) {
            if ("text".equals(selected.type)) {
                TextItem selectedText = editorView.getSelectedText();
                if (selectedText != null) {
                    oldOpacity = selectedText.getAlpha();
                }

            } else if ("sticker".equals(selected.type)) {
                EffectRenderer selectedSticker = editorView.getSelectedSticker();
                if (selectedSticker != null) {
                    // Stickers keep their value in the opacity field and frames in the alpha
                    // field, so each branch reads a different field.
                    oldOpacity = selectedSticker.opacity;
                }
            } else if ("frame".equals(selected.type)) {
                ImageLayer selectedFrame = editorView.getSelectedFrame();
                if (selectedFrame != null) {
                    oldOpacity = selectedFrame.alpha;
                }
            }

            alphaToPercent(oldOpacity);
        }
    }

    private void initViews(View view) {
        seekBarOpacity = view.findViewById(ViewIds.seekbar);
        btnValueMinus = view.findViewById(ViewIds.btn_value_minus);
        btnValuePlus = view.findViewById(ViewIds.btn_value_plus);
        tvOpacityValue = view.findViewById(ViewIds.tv_opacity_value);
    }

    private void setupListeners() {

        // A maximum of 100 makes progress a percent, which matches the 0 and 100 clamps in the
        // minus and plus handlers.
        seekBarOpacity.setMax(100);
        seekBarOpacity.setOnValueChangeListener(
                new OpacitySliderListener(this)
        );

        btnValueMinus.setOnClickListener(
                new OpacityClickListener(this, 0)
        );

        btnValuePlus.setOnClickListener(
                new OpacityClickListener(this, 1)
        );
    }

    private void onValueMinusClicked(View v) {

        ensureTransaction();

        int currentOpacity = seekBarOpacity.getProgress();
        // Steps one percent down from the bar's progress, clamped at 0; for example, 57 becomes 56
        // and 0 stays 0. The percent is converted to alpha before it is applied.
        int newOpacity = Math.max(0, currentOpacity - 1);

        seekBarOpacity.setProgress(newOpacity);
        updateValueLabel(newOpacity);

        Callback cb = callback;
        if (cb != null) {
            LogoEditorView editorView = cb.getEditorView();
            if (editorView != null) {
                updateElementOpacity(editorView, percentToAlpha(newOpacity));
            }
        }
    }

    private void onValuePlusClicked(View v) {

        ensureTransaction();

        int currentOpacity = seekBarOpacity.getProgress();
        // Clamped at 100, so pressing plus at full opacity applies the same value again.
        int newOpacity = Math.min(100, currentOpacity + 1);

        seekBarOpacity.setProgress(newOpacity);
        updateValueLabel(newOpacity);

        Callback cb = callback;
        if (cb != null) {
            LogoEditorView editorView = cb.getEditorView();
            if (editorView != null) {
                updateElementOpacity(editorView, percentToAlpha(newOpacity));
            }
        }
    }

    private void updateElementOpacity(LogoEditorView editorView, int opacity) {

        // In multi-select mode the alpha goes to the editor view's multi-select setter. Otherwise
        // the first non-null of text, sticker and frame, checked in that order, is the only
        // element changed.
        if (editorView.isMultiSelectMode()) {
            editorView.setMultiSelectedAlpha(opacity);
            editorView.invalidate();
        } else {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                selectedText.setAlpha(opacity);
                editorView.invalidate();
                return;
            }

            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.setOpacity(opacity);
                editorView.invalidate();
                return;
            }

            // With no text, sticker or frame selected, nothing changes and no redraw happens.
            ImageLayer selectedFrame = editorView.getSelectedFrame();
            if (selectedFrame != null) {
                selectedFrame.setAlpha(opacity);
                editorView.invalidate();
            }

        }

    }

    private void updateValueLabel(int opacityPercent) {
        if (tvOpacityValue != null) {
            tvOpacityValue.setText(opacityPercent + "%");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        seekBarOpacity = null;
        btnValueMinus = null;
        btnValuePlus = null;
        tvOpacityValue = null;
    }

    /**
     * Takes an alpha, not a percent, and converts it for the bar and label. oldOpacity is stored
     * even when the seek bar is null.
     */
    public void updateForNewSelection(int currentAlpha) {
        oldOpacity = currentAlpha;
        if (seekBarOpacity != null) {
            int opacityPercent = alphaToPercent(oldOpacity);
            seekBarOpacity.setProgress(opacityPercent);
            updateValueLabel(opacityPercent);
        }
        alphaToPercent(oldOpacity);
    }
}
