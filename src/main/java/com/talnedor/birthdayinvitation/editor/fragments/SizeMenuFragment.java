/*
 * Shows a size slider, minus and plus buttons, four presets and a tappable value label that resize
 * whichever text or sticker is selected in the editor view reached through callback. determineMode
 * reads the selection's type and stores its starting size in oldSize, which the reset action
 * restores. populateControls inflates and binds the views before it attaches the listeners. Each
 * action computes a size, mirrors it into the slider and label, then passes it to the editor
 * through the text or sticker update call chosen by isTextMode. Slider progress is the size minus
 * the mode's minimum, and the slider range is set to run 100 steps past the current value.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.o_2;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;
import db.AlertDialogBuilder;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import guide.AnchorPoints;
import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.ToastUtils;

public class SizeMenuFragment extends BaseOptionFragment {

    private static final String TAG = "SizeMenuFragment";

    private TextView tvSizeValue;
    private SeekBarWithControls seekBarSize;
    private ImageButton btnValueMinus, btnValuePlus;

    // Preset buttons
    private View btnSizeSmall, btnSizeMedium, btnSizeLarge, btnSizeXLarge;

    /**
     * Size of the selection when it was picked up: the text size in text mode, or the longer side
     * of the sticker's owner in sticker mode. It is the fallback for readLiveSize and the value
     * onResetAction restores.
     */
    private float oldSize;
    /**
     * Starts in text mode, so the text limits apply until a selection of a known type has been
     * seen.
     */
    private boolean isTextMode = true;

    /**
     * The text minimum is applied on every path, but the maximum only by the minus and plus
     * buttons and by clampTextSize.
     */
    private static final float MIN_TEXT_SIZE = 8f;
    private static final float MAX_TEXT_SIZE = 208f;
    /**
     * Sticker limits apply to the longer side of the owner, with the same split between minimum
     * and maximum as the text pair.
     */
    private static final float MIN_STICKER_SIZE = 40f;
    private static final float MAX_STICKER_SIZE = 440f;
    private static final float SIZE_STEP = 1f;

    public static SizeMenuFragment newInstance() {
        return new SizeMenuFragment();
    }
    @Override
    public void onDestroyView() {
        // The views are dropped along with the view hierarchy; the null checks on seekBarSize and
        // tvSizeValue elsewhere use this to skip UI work while no view exists.
        super.onDestroyView();
        tvSizeValue = null;
        seekBarSize = null;
        btnValueMinus = null;
        btnValuePlus = null;
        btnSizeSmall = null;
        btnSizeMedium = null;
        btnSizeLarge = null;
        btnSizeXLarge = null;
    }
    @Override
    public void onRefreshUI() {
        // Mode and oldSize are refreshed even when no view exists, so a later reset still restores
        // the current selection's size.
        determineMode();
        if (seekBarSize == null) return;
        if (isTextMode) setupTextMode();
        else setupStickerMode();
    }

    @Override
    public void onResetAction() {
        if (callback == null) return;
        ensureTransaction();
        LogoEditorView ev = callback.getEditorView();
        if (ev != null) {
            // Restores the size captured by determineMode or updateForNewSelection, not a fixed
            // default; without an editor view neither the controls nor the element change.
            applySizeToControls(oldSize);
            if (isTextMode) {
                ev.updateSelectedTextSize(oldSize);
            } else {
                ev.updateSelectedStickerSize(oldSize);
            }
        }
    }

    private void determineMode() {
        // With no editor, no selection, or a type other than sticker or text, the previous mode
        // and oldSize are kept.
        if (callback == null || callback.getEditorView() == null) return;
        StickerItem item = callback.getEditorView().getSelectedElement();
        if (item == null) return;
        if ("sticker".equals(item.type)) {
            isTextMode = false;
            EffectRenderer sr = callback.getEditorView().getSelectedSticker();
            if (sr != null) {
                StickerItem owner = sr.owner;
                // A sticker's size is its longer side, e.g. 300 wide by 180 high gives 300; with
                // no owner it counts as 0, which setupStickerMode then raises to 40. With no
                // selected renderer, oldSize is left as it was.
                oldSize = (owner == null) ? 0f : Math.max(owner.getWidth(), owner.getHeight());
            }
        } else if ("text".equals(item.type)) {
            isTextMode = true;
            TextItem ti = callback.getEditorView().getSelectedText();
            if (ti != null) {
                oldSize = ti.getTextSize();
            }
        }
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        determineMode();
        View view = inflater.inflate(LayoutIds.fragment_size_menu, container, false);
        container.addView(view);
        // Views must be bound before the setup step below and before listeners are attached, and
        // the mode must already be known because the setup step chooses its limits from it.
        initViews(view);
        if (isTextMode) setupTextMode();
        else setupStickerMode();
        setupListeners();
    }

    private void initViews(View view) {
        tvSizeValue = view.findViewById(ViewIds.tvSizeValue);
        seekBarSize = view.findViewById(ViewIds.seekbar);
        btnValueMinus = view.findViewById(ViewIds.btn_value_minus);
        btnValuePlus = view.findViewById(ViewIds.btn_value_plus);
        btnSizeSmall = view.findViewById(ViewIds.btnSizeSmall);
        btnSizeMedium = view.findViewById(ViewIds.btnSizeMedium);
        btnSizeLarge = view.findViewById(ViewIds.btnSizeLarge);
        btnSizeXLarge = view.findViewById(ViewIds.btnSizeXLarge);
    }

    private void setupTextMode() {
        float safeMax = Math.max(oldSize, MIN_TEXT_SIZE);
        // For text size 30 the range becomes 0–122, the label shows 30 and the progress is 22; a
        // size below 8 shows as 8 at progress 0.
        seekBarSize.setRangeFromZero((int) (100 + safeMax - MIN_TEXT_SIZE));
        tvSizeValue.setText(String.valueOf((int) safeMax));
        seekBarSize.setProgress((int) (safeMax - MIN_TEXT_SIZE));
    }

    private void setupStickerMode() {
        float safeMax = Math.max(oldSize, MIN_STICKER_SIZE);
        // Same mapping with the sticker minimum: a longer side of 200 gives range 0–260 and
        // progress 160.
        seekBarSize.setRangeFromZero((int) (100 + safeMax - MIN_STICKER_SIZE));
        tvSizeValue.setText(String.valueOf((int) safeMax));
        seekBarSize.setProgress((int) (safeMax - MIN_STICKER_SIZE));
    }



    private void setupListeners() {
        seekBarSize.setOnValueChangeListener(new SizeSeekBarListener(this));
        btnValueMinus.setOnClickListener(this::decreaseSize);
        btnValuePlus.setOnClickListener(this::increaseSize);
        btnSizeSmall.setOnClickListener(this::setSizeSmall);
        btnSizeMedium.setOnClickListener(this::setSizeMedium);
        btnSizeLarge.setOnClickListener(this::setSizeLarge);
        btnSizeXLarge.setOnClickListener(this::setSizeXLarge);
        setupSizeValueClickListener();
    }

    // --- Actions ---

    void decreaseSize(View v) {
        ensureTransaction();
        // Steps from the editor's live size rather than from the label; text at 9 goes to 8 and
        // stays at 8. A live size above the cap is pulled down to it, so a sticker at 500 becomes
        // 440.
        float live   = readLiveSize();
        float min    = isTextMode ? MIN_TEXT_SIZE    : MIN_STICKER_SIZE;
        float max    = isTextMode ? MAX_TEXT_SIZE    : MAX_STICKER_SIZE;
        float newVal = clamp(live - SIZE_STEP, min, max);
        applySizeToControls(newVal);
        if (callback != null) {
            LogoEditorView ev = callback.getEditorView();
            if (ev != null) applySizeToEditor(ev, newVal);
        }
    }

    void increaseSize(View v) {
        ensureTransaction();
        float live   = readLiveSize();
        float min    = isTextMode ? MIN_TEXT_SIZE    : MIN_STICKER_SIZE;
        float max    = isTextMode ? MAX_TEXT_SIZE    : MAX_STICKER_SIZE;
        // The upper bound is raised to the live size, so a size already past the cap is held
        // instead of cut: text at 300 stays 300, text at 207 becomes 208, and at 208 it stays 208.
        float newVal = clamp(live + SIZE_STEP, min, Math.max(max, live));
        applySizeToControls(newVal);
        if (callback != null) {
            LogoEditorView ev = callback.getEditorView();
            if (ev != null) applySizeToEditor(ev, newVal);
        }
    }

    private float readLiveSize() {
        // Falls back to oldSize when there is no editor or nothing of the current kind is
        // selected; a renderer without an owner reads as 0, which the callers clamp up to the
        // minimum.
        if (callback == null || callback.getEditorView() == null) return oldSize;
        LogoEditorView ev = callback.getEditorView();
        if (isTextMode) {
            TextItem ti = ev.getSelectedText();
            return ti != null ? ti.getTextSize() : oldSize;
        } else {
            EffectRenderer sr = ev.getSelectedSticker();
            if (sr == null) return oldSize;
            StickerItem owner = sr.owner;
            return owner == null ? 0f : Math.max(owner.getWidth(), owner.getHeight());
        }
    }

    /**
     * The presets are the same in both modes; in sticker mode, 24 shows as 40 on the controls
     * while the editor receives 24 unchanged.
     */
    private void setSizeSmall(View v)  { setSize(24f); }
    private void setSizeMedium(View v) { setSize(48f); }
    private void setSizeLarge(View v)  { setSize(72f); }
    private void setSizeXLarge(View v) { setSize(96f); }

    private void setSize(float newSize) {
        ensureTransaction();
        applySizeToControls(newSize);
        // The controls are updated even without a callback; only the editor step is skipped then.
        if (callback == null) return;
        LogoEditorView ev = callback.getEditorView();
        if (ev != null) applySizeToEditor(ev, newSize);
    }

    // --- Helpers ---

    private void applySizeToControls(float size) {
        float min = isTextMode ? MIN_TEXT_SIZE : MIN_STICKER_SIZE;
        // Only the minimum is applied here, and it affects only the controls, not the value the
        // caller passes to the editor.
        float clamped = Math.max(size, min);
        if (seekBarSize != null) {
            int currentSliderMax = (int) seekBarSize.getMax();
            int progressValue = Math.round(clamped - min);
            // The range only grows: text at 150 against a 0–122 slider gives progress 142, so the
            // range widens to 0–242 before the progress is set.
            if (progressValue > currentSliderMax) {
                seekBarSize.setRangeFromZero(progressValue + 100);
            }
            seekBarSize.setProgress(progressValue);
        }
        // Rounds to the nearest whole number, while the setup paths truncate: 30.6 shows as 31
        // here but as 30 there.
        if (tvSizeValue   != null) tvSizeValue.setText(String.valueOf(Math.round(clamped)));
    }

    private void applySizeToEditor(LogoEditorView ev, float size) {
        if (isTextMode) ev.updateSelectedTextSize(size);
        else ev.updateSelectedStickerSize(size);
    }

    private float clamp(float val, float min, float max) {
        // When min exceeds max, the result is min.
        return Math.max(min, Math.min(max, val));
    }

    private void setupSizeValueClickListener() {
        tvSizeValue.setOnClickListener(this::openSizeInputDialog);
    }

    void openSizeInputDialog(View v) {
        showSizeInputDialog();
    }

    private void showSizeInputDialog() {
        // requireContext throws if the fragment is detached.
        Context context = requireContext();
        AlertDialogBuilder builder = new AlertDialogBuilder(
                context, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);

        builder.setTitle("Enter Size");

        EditText input = new EditText(context);
        // Number class without decimal or sign flags, so the keyboard offers whole digits; the
        // current label is preselected so that typing replaces it.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(tvSizeValue.getText());
        input.setSelectAllOnFocus(true);
        input.setSingleLine(true);
        input.setTextColor(context.getColor(ColorResources.color_title_black));
        input.setHintTextColor(context.getColor(ColorResources.text_hint));
        input.setTextSize(20f);
        input.setBackground(createSizeInputBackground());
        // A transparent tint keeps the default EditText tint from recolouring the rounded
        // background.
        input.setBackgroundTintList(ColorStateList.valueOf(android.graphics.Color.TRANSPARENT));
        // This padding truncates while dpToPx rounds: at density 2.625, 16 dp gives 42 either way,
        // but 4 dp gives 10 here and 11 there.
        int pad = (int)(getResources().getDisplayMetrics().density * 16f);
        input.setPadding(pad, pad, pad, pad);

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        int inset = dpToPx(4);
        frame.setPadding(inset, dpToPx(8), inset, 0);
        frame.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(58)));
        builder.setView(frame);

        // The lambda captures input so that confirmSizeInput can read the typed text.
        builder.setPositiveButton("OK", (dialog, which) -> confirmSizeInput(input, dialog, which));
        builder.setNegativeButton("Cancel", SizeMenuFragment::cancelSizeInput);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // Asks for the soft keyboard to be shown as soon as the dialog window appears.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
        // getButton returns the buttons only after show(), so their colours are set here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(ColorResources.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(ColorResources.text_secondary));
        input.post(new o_2(5, input));
    }

    private void confirmSizeInput(EditText input, DialogInterface dialog, int which) {
        String text = AnchorPoints.trimmedText(input);
        // Empty input is ignored, and unparsable input shows a toast; in both cases nothing is
        // changed.
        if (text.isEmpty()) return;
        float newSize;
        try {
            newSize = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(requireContext(),"Enter a valid size",Toast.LENGTH_SHORT);
            return;
        }
        // Typed sizes get only the minimum, with no maximum, and the slider is rebuilt around the
        // value: text input 500 gives range 0–592, progress 492, label 500, and the editor
        // receives 500. Sticker input 10 becomes 40 at progress 0.
        ensureTransaction();
        float safeValue;
        if (isTextMode) {
            safeValue = Math.max(newSize, MIN_TEXT_SIZE);
            seekBarSize.setRangeFromZero((int)(100 + safeValue - MIN_TEXT_SIZE));
            tvSizeValue.setText(String.valueOf((int)safeValue));
            seekBarSize.setProgress((int)(safeValue - MIN_TEXT_SIZE));
            if (callback != null && callback.getEditorView() != null)
                callback.getEditorView().updateSelectedTextSize(safeValue);
        } else {
            safeValue = Math.max(newSize, MIN_STICKER_SIZE);
            seekBarSize.setRangeFromZero((int)(100 + safeValue - MIN_STICKER_SIZE));
            tvSizeValue.setText(String.valueOf((int)safeValue));
            seekBarSize.setProgress((int)(safeValue - MIN_STICKER_SIZE));
            if (callback != null && callback.getEditorView() != null)
                callback.getEditorView().updateSelectedStickerSize(safeValue);
        }
    }

    private static void cancelSizeInput(DialogInterface dialog, int which) {
        // No size has been applied before confirmation, so cancelling only has to close the
        // dialog.
        dialog.cancel();
    }

    private GradientDrawable createSizeInputBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(android.graphics.Color.parseColor("#F8F9FA"));
        shape.setCornerRadius(dpToPx(8));
        shape.setStroke(dpToPx(1), android.graphics.Color.parseColor("#E5E7EB"));
        return shape;
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 4 dp at density 2.625 is 10.5,
        // which becomes 11.
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void updateForNewSelection(float size) {
        // Unlike determineMode, this takes the size from the caller and the mode from isText();
        // with no selection the previous mode is kept. tvSizeValue is bound and cleared together
        // with seekBarSize, so a single null check covers both.
        this.oldSize = size;
        if (callback != null && callback.getEditorView() != null) {
            StickerItem item = callback.getEditorView().getSelectedElement();
            if (item != null) this.isTextMode = item.isText();
        }
        if (seekBarSize != null) {
            if (isTextMode) {
                float safeMax = Math.max(size, MIN_TEXT_SIZE);
                seekBarSize.setRangeFromZero((int) (100 + safeMax - MIN_TEXT_SIZE));
                tvSizeValue.setText(String.valueOf((int) safeMax));
                seekBarSize.setProgress((int) (safeMax - MIN_TEXT_SIZE));
            } else {
                float safeMax = Math.max(size, MIN_STICKER_SIZE);
                seekBarSize.setRangeFromZero((int) (100 + safeMax - MIN_STICKER_SIZE));
                tvSizeValue.setText(String.valueOf((int) safeMax));
                seekBarSize.setProgress((int) (safeMax - MIN_STICKER_SIZE));
            }
        }
    }

    // Static accessors the listeners of this package call.

    public static TextView getTvSizeValue(SizeMenuFragment f) {
        return f.tvSizeValue;
    }

    public static void onSizeInputConfirmed(SizeMenuFragment f, EditText a0, DialogInterface a1, int a2) {
        f.confirmSizeInput(a0, a1, a2);
    }

    public static void onSizeSmallClicked(SizeMenuFragment f, View a0) {
        f.setSizeSmall(a0);
    }

    public static void onSizeMediumClicked(SizeMenuFragment f, View a0) {
        f.setSizeMedium(a0);
    }

    public static void onSizeLargeClicked(SizeMenuFragment f, View a0) {
        f.setSizeLarge(a0);
    }

    public static void onSizeXLargeClicked(SizeMenuFragment f, View a0) {
        f.setSizeXLarge(a0);
    }

    public static void onValueDecreaseClicked(SizeMenuFragment f, View a0) {
        f.decreaseSize(a0);
    }

    public static void onValueIncreaseClicked(SizeMenuFragment f, View a0) {
        f.increaseSize(a0);
    }

    public static void onSizeValueClicked(SizeMenuFragment f, View v) {
        // Opens the same dialog as a tap on the label; the View argument is not used.
        f.showSizeInputDialog();
    }

    public static boolean isTextMode(SizeMenuFragment f) {
        // Returns the mode last set by determineMode or updateForNewSelection.
        return f.isTextMode;
    }

    public static float clampTextSize(SizeMenuFragment f, float size) {
        // Always applies the text limits of 8 to 208, whatever the current mode.
        return f.clamp(size, MIN_TEXT_SIZE, MAX_TEXT_SIZE);
    }

    public static void onSizeInputCancelled(DialogInterface dialog, int which) {
        cancelSizeInput(dialog, which);
    }
}
