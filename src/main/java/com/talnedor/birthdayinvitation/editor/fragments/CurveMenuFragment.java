/*
 * Lets the user set the slant of the selected text item on a 0 to 200 slider, where 100 means no
 * slant, or pick one of three preset buttons for -50, 0 and +50. Slider value minus 100 gives the
 * slant and slant plus 100 gives the slider value, so both stay in step. Changes run through the
 * base class transaction helpers; preset buttons and reset also ask the editor view to update the
 * selected text's curve, while dragging only sets the slant. populateControls binds views,
 * configures the slider, attaches listeners and then loads the current slant from the selected
 * text.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.SliderUI;

import app.editor.element.TextItem;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

/**
 * Text curve (slant) menu.
 */
public class CurveMenuFragment extends BaseOptionFragment {

    private static final String TAG = "CurveMenuFragment";

    private SliderUI seekBarCurve;
    private OptionLabel tvCurveValue;
    private LinearLayout btnCurveDown;
    private LinearLayout btnCurveNone;
    private LinearLayout btnCurveUp;
    /**
     * Last slant read from the selected text; shown by initViews before loading, so a first
     * inflation shows 0.
     */
    float curve;


    /**
     * Both end buttons get the same drawable; the minus one is flipped to point the other way.
     */
    private void initViews(View rootView) {
        this.seekBarCurve = (SliderUI) rootView.findViewById(ViewIds.sliderCurve);
        int ic_bending = DrawableIds.hp_curve_menu;
        if (this.seekBarCurve.minusButton != null) {
            this.seekBarCurve.minusButton.setImageResource(ic_bending);
        }
        if (this.seekBarCurve.plusButton != null) {
            this.seekBarCurve.plusButton.setImageResource(ic_bending);
        }
        this.seekBarCurve.setMinusIconFlipped(true);

        this.tvCurveValue = (OptionLabel) rootView.findViewById(ViewIds.tvCurveValue);
        this.tvCurveValue.setDisplayText(getString(StringIds.option_label_bending));

        // The cast truncates toward zero, so a slant of 12.7 shows as 12.
        this.tvCurveValue.setValue((int) this.curve);
        this.tvCurveValue.applyUnit(2, true);

        this.btnCurveDown = (LinearLayout) rootView.findViewById(ViewIds.btnCurveDown);
        this.btnCurveNone = (LinearLayout) rootView.findViewById(ViewIds.btnCurveNone);
        this.btnCurveUp = (LinearLayout) rootView.findViewById(ViewIds.btnCurveUp);
    }

    /**
     * Sets slider, label, button highlights and the text item together; e.g. -50 gives slider
     * value 50 and highlights the down button.
     */
    private void setCurve(float slant) {
        ensureTransaction();
        // Slider range is 0..200 with 100 as the neutral position
        int newProgress = (int) (100.0f + slant);
        this.seekBarCurve.setBarValue(newProgress);

        updateCurveDisplay(slant);

        if (this.callback != null) {
            LogoEditorView activeEditor = this.callback.getEditorView();
            if (activeEditor != null) {
                TextItem curTextEvent = activeEditor.getSelectedText();
                if (curTextEvent != null) {
                    curTextEvent.setSlant(slant);

                    // Only reached with a selected text, so the editor's curve update always
                    // follows setSlant here.
                    if (activeEditor.getSelectedText() != null) {
                        activeEditor.updateSelectedTextCurve(slant);
                    }
                }
            }
        }
    }

    private void onCurveDownClick(View view) {
        setCurve(-50.0f);
    }

    private void onCurveNoneClick(View view) {
        setCurve(0.0f);
    }

    private void onCurveUpClick(View view) {
        setCurve(50.0f);
    }

    public static CurveMenuFragment newInstance() {
        return new CurveMenuFragment();
    }

    /**
     * Range and neutral value are set before listeners attach; loadCurrentCurve later replaces the
     * 100 with the real slant.
     */
    private void setupListeners() {
        this.seekBarCurve.setBarMax(200);
        this.seekBarCurve.setBarMin(0);
        this.seekBarCurve.setBarValue(100);
        this.seekBarCurve.setStep(5);
        this.seekBarCurve.setNotifyValueChange(new BlurSeekListener() {

            @Override
            public void onBlurValueTracking(SliderUI slider, int newPercentage) {
                // The tracked value is the 0..200 slider value, turned back into a slant by
                // subtracting the neutral 100: 50 gives -50. While dragging, only setSlant runs;
                // updateSelectedTextCurve is not called.
                float slantValue = (float) (newPercentage - 100);
                CurveMenuFragment.this.updateCurveDisplay(slantValue);


                if (CurveMenuFragment.this.callback != null) {
                    LogoEditorView activeEditor = CurveMenuFragment.this.callback.getEditorView();
                    if (activeEditor != null) {
                        TextItem textEvent = activeEditor.getSelectedText();
                        if (textEvent != null) {

                            textEvent.setSlant(slantValue);
                        }
                    }
                }
            }

            @Override
            public void onBlurValueTrackingStarted(SliderUI slider, int slidePositionOrigin) {
                // Ensured before any slant changes made while tracking.
                ensureTransaction();
            }

            @Override
            public void onBlurValueTrackingStopped(SliderUI slider, int newPercentage) {

                // The transaction is also ensured when dragging stops.
                ensureTransaction();
            }
        });

        // Presets call setCurve, which opens a transaction and updates the editor, unlike
        // dragging.
        this.btnCurveDown.setOnClickListener(v -> onCurveDownClick(v));
        this.btnCurveNone.setOnClickListener(v -> onCurveNoneClick(v));
        this.btnCurveUp.setOnClickListener(v -> onCurveUpClick(v));
    }

    /**
     * Converts a percentage of max to a value, e.g. toNum(50, 200) gives 100; the float division
     * keeps fractions until the final truncation.
     */
    public int toNum(int sizeInPercentage, int max) {
        return (int) (sizeInPercentage * max / 100.0f);
    }

    /**
     * Inverse of toNum, e.g. toPercent(50, 200) gives 25; a max of 0 does not throw because the
     * division is in float.
     */
    public int toPercent(int sizeInNumber, int max) {
        float num = sizeInNumber;
        float maxNumber = max;

        return (int) ((num / maxNumber) * 100.0f);
    }

    /**
     * All three buttons dim to half alpha, then one is lit: slants within 5 of zero light none,
     * e.g. -3 lights none and -50 lights down.
     */
    private void updateButtonHighlights(float slantValue) {
        if (this.btnCurveDown == null || this.btnCurveNone == null || this.btnCurveUp == null) {
            return;
        }
        this.btnCurveDown.setAlpha(0.5f);
        this.btnCurveNone.setAlpha(0.5f);
        this.btnCurveUp.setAlpha(0.5f);

        if (Math.abs(slantValue) < 5.0f) {
            this.btnCurveNone.setAlpha(1.0f);
        } else if (slantValue < 0.0f) {
            this.btnCurveDown.setAlpha(1.0f);
        } else {
            this.btnCurveUp.setAlpha(1.0f);
        }
    }

    /**
     * Returns early while the label is unbound, which also skips the highlights.
     */
    private void updateCurveDisplay(float slantValue) {
        if (this.tvCurveValue == null) {
            return;
        }

        Math.abs(slantValue);
        this.tvCurveValue.setValue((int) slantValue);

        updateButtonHighlights(slantValue);
    }

    /**
     * Moves only the slider and label; the text item is left unchanged.
     */
    public void updateCurve(float curve) {
        if (this.seekBarCurve == null || this.tvCurveValue == null) {
            return;
        }
        float slant = curve;
        this.seekBarCurve.setBarValue((int) (100.0f + slant));

        updateCurveDisplay(slant);
    }

    /**
     * Silently does nothing when there is no callback, editor or selected text, leaving the
     * controls at neutral.
     */
    public void loadCurrentCurve() {
        if (this.callback != null) {
            LogoEditorView activeEditor = this.callback.getEditorView();
            if (activeEditor != null) {
                TextItem curTextEvent = activeEditor.getSelectedText();
                if (curTextEvent != null) {
                    this.curve = curTextEvent.getSlant();
                    updateCurve(curTextEvent.getSlant());
                }
            }
        }
    }

    /**
     * Clearing views makes updateCurve and updateCurveDisplay no-ops until populateControls runs
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.seekBarCurve = null;
        this.tvCurveValue = null;
        this.btnCurveDown = null;
        this.btnCurveNone = null;
        this.btnCurveUp = null;
    }

    /**
     * Keeps the controls matching a text item whose slant changed elsewhere; does nothing without
     * a selected text.
     */
    @Override
    public void onRefreshUI() {
        TextItem textEvent = this.getSelectedText();
        if (textEvent == null) {
            return;
        }
        this.curve = textEvent.getSlant();
        this.updateCurve(this.curve);
    }

    @Override
    public void onResetAction() {
        // The transaction is opened even if the editor is missing and the method returns right
        // after.
        ensureTransaction();
        LogoEditorView activeEditor = getEditorView();
        if (activeEditor == null) {
            return;
        }
        if (this.seekBarCurve != null) {
            this.seekBarCurve.setBarValue(100);
        }
        TextItem textEvent = getSelectedText();
        if (textEvent != null) {
            textEvent.setSlant(0.0f);
            activeEditor.updateSelectedTextCurve(0.0f);
        }
        updateCurveDisplay(0.0f);
    }

    @Override
    public void populateControls(LayoutInflater layoutInflater, LinearLayout parent) {
        // Without an editor no layout is inflated, so the view fields stay null and the
        // null-guarded methods do nothing.
        if (this.callback == null || this.callback.getEditorView() == null) {
            return;
        }
        View rootView = layoutInflater.inflate(LayoutIds.fragment_curve_menu, parent, false);
        parent.addView(rootView);

        initViews(rootView);
        setupListeners();

        // Runs after setupListeners so the slant read from the text replaces the neutral 100 set
        // there.
        loadCurrentCurve();
    }

    // Static accessors the listeners of this package call.
    public static void handleCurveDown(CurveMenuFragment f, View a0) {
        f.onCurveDownClick(a0);
    }

    public static void handleCurveNone(CurveMenuFragment f, View a0) {
        f.onCurveNoneClick(a0);
    }

    public static void handleCurveUp(CurveMenuFragment f, View a0) {
        f.onCurveUpClick(a0);
    }
}
