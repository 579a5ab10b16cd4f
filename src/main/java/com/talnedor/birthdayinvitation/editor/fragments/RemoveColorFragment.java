package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.ScaleInfo;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.ColorButton;
import com.talnedor.birthdayinvitation.view.ColorPickerTool;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.RemoveColorTools;
import com.talnedor.birthdayinvitation.view.SliderUI;

import app.colorpicker.ColorEditorHost;
import app.colorpicker.RemoveColorClickListener;
import app.colorpicker.OnSliderChangeListener;
import app.editor.element.EffectRenderer;
import app.editor.element.ShapeBox;
import app.editor.element.StickerItem;
import app.res.LayoutIds;
import app.res.ViewIds;
import tasks.DeferredTask;

import java.util.ArrayList;

/**
 * Remove Color option fragment for image elements.
 * Features:
 * - Enable/disable toggle
 * - Multiple color removal with tolerance and blur controls
 * - Pick color from canvas with pinch-to-zoom support
 */
public class RemoveColorFragment extends BaseOptionFragment implements ColorEditorHost {

    private static final String TAG = "RemoveColorFragment";

    private OptionToggle enableToggle;
    private SliderUI tolSlider;
    private SliderUI blurSlider;
    private OptionLabel tolLabel;
    private OptionLabel blurLabel;

    // Remove Color specific UI
    private LinearLayout removeColorContainer;
    private LinearLayout removeColorOptions;
    private RemoveColorTools removeColorTools;

    // Pick color UI
    private LinearLayout pickColorPrompt;
    private boolean isPickingColor = false;

    // Remove Color data - stores color-tolerance pairs for multiple color removal
    private ArrayList<ColorTolerance> removeColorsTolerances; // Saved for cancel

    // Values at moment the fragment is opened (for Cancel)
    private boolean initialRemoveColorEnabled;
    private int initialRemoveColorBlur;

    public static RemoveColorFragment newInstance() {
        return new RemoveColorFragment();
    }

    /**
     * Builds the panel for the selected sticker. Nothing is added when there is no editor view or
     * no selected sticker. The state is saved first because the later steps read the live list it
     * prepares.
     */
    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        if (callback == null || callback.getEditorView() == null) return;

        LogoEditorView editorView = callback.getEditorView();
        EffectRenderer selectedSticker = editorView.getSelectedSticker();
        if (selectedSticker == null) return;

        // Save initial values for Cancel
        saveInitialState(selectedSticker);

        // Inflate Pick Color Prompt
        pickColorPrompt = (LinearLayout) inflater.inflate(
                LayoutIds.pick_color_prompt, container, false);
        // The prompt is added hidden. It is shown only while a color is being picked from the
        // canvas.
        pickColorPrompt.setVisibility(View.GONE);
        container.addView(pickColorPrompt);

        // 0. Enable Toggle
        enableToggle = createEnableToggle(selectedSticker);
        container.addView(enableToggle);

        // Container for Remove Color options
        removeColorContainer = new LinearLayout(getContext());
        removeColorContainer.setOrientation(LinearLayout.VERTICAL);

        removeColorOptions = new LinearLayout(getContext());
        removeColorOptions.setOrientation(LinearLayout.VERTICAL);
        // The color bar and the sliders sit in this inner layout, so the toggle can hide them all
        // at once while the toggle itself stays visible.
        removeColorOptions.setVisibility(initialRemoveColorEnabled ? View.VISIBLE : View.GONE);

        // 1. Remove Color Tools (color selection bar)
        setupRemoveColorTools(inflater);

        // 2. Sliders (Tolerance and Blur)
        setupSliders();

        removeColorContainer.addView(removeColorOptions);
        container.addView(removeColorContainer);

        // Setup Pick Color Prompt buttons
        setupPickColorPrompt();
    }

    /**
     * Copies each pair into removeColorsTolerances so Cancel can restore them after the live list
     * has been edited in place. The copy is made before the placeholder pair below is added, so it
     * holds the pairs exactly as they were on opening.
     */
    private void saveInitialState(EffectRenderer sticker) {
        initialRemoveColorEnabled = sticker.useTexture;
        initialRemoveColorBlur = sticker.blurRadius;

        ArrayList<ColorTolerance> src = sticker.colorKeys;
        removeColorsTolerances = new ArrayList<>(src.size());
        if (src != null) {
            for (ColorTolerance ct : src) {
                removeColorsTolerances.add(new ColorTolerance(ct.color, ct.tolerance));
            }
        }

        // Use live sticker's colorKeys list instead of a copy
        removeColorsTolerances2 = sticker.colorKeys;
        // Ensure there's at least one pair to show
        if (removeColorsTolerances2.isEmpty()) {
            // Tolerance is stored as the logical value times 10, so 100 shows as 10 in the label
            // and puts the slider at bar 25.
            removeColorsTolerances2.add(new ColorTolerance(Color.WHITE, 100));
        }

        removeColorsTolerances.size();
        removeColorsTolerances2.size();
        for (int i = 0; i < removeColorsTolerances2.size(); i++) {
            ColorTolerance ct = removeColorsTolerances2.get(i);
            String.format("    [%d] Color: %s, Tolerance: %d", i, String.format("#%08X", ct.color), ct.tolerance);
        }
    }

    private OptionToggle createEnableToggle(EffectRenderer sticker) {
        // The toggle writes the sticker's flag directly and shows or hides the options with it.
        // Changes take effect at once; only Cancel uses the saved initial value.
        OptionToggle toggle = new OptionToggle(getContext(), initialRemoveColorEnabled, (button, checked) -> {
            sticker.useTexture = checked;
            removeColorOptions.setVisibility(checked ? View.VISIBLE : View.GONE);
            markAndRedraw();
        });
        toggle.setToggleLabel("Remove Color");
        return toggle;
    }

    private void setupRemoveColorTools(LayoutInflater inflater) {
        // Get display color for the first item (or default black)
        int displayColor = removeColorsTolerances2.isEmpty() ? Color.BLACK : removeColorsTolerances2.get(0).color;

        // Create RemoveColorTools widget
        RemoveColorTools tools = new RemoveColorTools(getContext());
        tools.currIndex = 0;
        LayoutInflater.from(tools.getContext()).inflate(LayoutIds.remove_color_tools, tools, true);
        tools.post(new DeferredTask(5, tools));

        // Numbered button showing the current color
        tools.colorButton = new ColorButton(tools.getContext(), displayColor);
        tools.colorButton.setShowNumber(true);
        // Numbers shown are one-based, so the first pair, at index 0, is labelled 1.
        tools.colorButton.setNumber(1);
        ((FrameLayout) tools.findViewById(ViewIds.remCol_cHolder)).addView(tools.colorButton,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageButton btnAdd = (ImageButton) tools.findViewById(ViewIds.remCol_add);
        ImageButton btnRemove = (ImageButton) tools.findViewById(ViewIds.remCol_remove);
        ImageButton btnPrev = (ImageButton) tools.findViewById(ViewIds.remCol_prev);
        ImageButton btnNext = (ImageButton) tools.findViewById(ViewIds.remCol_next);
        ImageButton btnPick = (ImageButton) tools.findViewById(ViewIds.remCol_pick);

        // Actions: 0 add, 1 remove, 2 previous, 3 next, 4 pick, 5 color button
        btnAdd.setOnClickListener(new RemoveColorClickListener(tools, 0));
        btnRemove.setOnClickListener(new RemoveColorClickListener(tools, 1));
        btnPrev.setOnClickListener(new RemoveColorClickListener(tools, 2));
        btnNext.setOnClickListener(new RemoveColorClickListener(tools, 3));
        btnPick.setOnClickListener(new RemoveColorClickListener(tools, 4));
        tools.colorButton.setOnClickListener(new RemoveColorClickListener(tools, 5));

        removeColorTools = tools;
        // Binds the live list, not the Cancel copy, so add, remove and color edits from the bar
        // land in the sticker's own color keys.
        tools.bind(0, removeColorsTolerances2);

        // The reported index is not used; handlers read the current index from the bar when they
        // run.
        removeColorTools.setListener(this);

        removeColorOptions.addView(removeColorTools);
    }

    private void setupSliders() {
        // Integer division truncates the stored value, so 105 shows as 10. Only the first pair
        // sets the initial slider, matching the bar bound at index 0.
        int tol = removeColorsTolerances2.get(0).tolerance / 10;

        tolLabel = new OptionLabel(getContext(), "Tolerance", true, tol, 3);
        removeColorOptions.addView(tolLabel);

        // Map tolerance to bar value with precision focus:
        // Tol 0-30 -> Bar 0-75 (slope 2.5) for finer control
        // Tol above 30 -> slope 0.625 for coarse control
        int initialBarValue;
        // This mapping, its inverse in the value listener and toleranceLabelText must stay
        // matched. Tol 10 gives bar 25, tol 30 gives bar 75 and tol 70 gives bar 100. The logical
        // range is therefore 0 to 70, stored as 0 to 700.
        if (tol <= 30) {
            initialBarValue = Math.round(tol * 2.5f);
        } else {
            initialBarValue = Math.round(75.0f + (tol - 30) * 0.625f);
        }

        tolSlider = new SliderUI(getContext(), 0, 100, initialBarValue);
        tolSlider.setBubbleEnabled(true);
        tolSlider.setLabelFormatter(RemoveColorFragment::toleranceLabelText);
        tolSlider.setStep(2);
        tolSlider.setNotifyValueChange(new OnSliderChangeListener() {
            @Override public void onStartTrackingTouch() {}
            @Override public void onStopTrackingTouch() {}
            @Override public void onProgressChanged(int value, boolean fromUser) {
                int bar = Math.round(value);
                // Inverse of the mapping above: bar 25 gives 10, bar 81 gives 39.6, rounded to 40, and
                // bar 100 gives 70. At the joint, bar 75 is tol 30 from both formulas.
                int tolerance = Math.round(bar > 75 ? bar * 1.6F - 90.0F : bar * 0.4F);
                tolLabel.setValue(tolerance);
                int currIndex = removeColorTools.getCurrIndex();
                // Only the selected pair's tolerance changes. An index outside the list leaves
                // everything untouched and skips the redraw.
                if (currIndex >= 0 && currIndex < removeColorsTolerances2.size()) {
                    // Stored tolerance is the logical value * 10
                    removeColorsTolerances2.get(currIndex).tolerance = tolerance * 10;
                    markAndRedraw();
                }
            }
        });
        removeColorOptions.addView(tolSlider);

        blurLabel = new OptionLabel(getContext(), "Smooth Edge", true, initialRemoveColorBlur, 3);
        removeColorOptions.addView(blurLabel);

        // Blur is one value for the whole sticker, not one per color, and runs from 0 to 20. It is
        // written and redrawn regardless of the current color index.
        blurSlider = new SliderUI(getContext(), 0, 20, initialRemoveColorBlur);
        blurSlider.setBubbleEnabled(true);
        blurSlider.setLabelFormatter(RemoveColorFragment::integerLabelText);
        blurSlider.setNotifyValueChange(new OnSliderChangeListener() {
            @Override public void onStartTrackingTouch() {}
            @Override public void onStopTrackingTouch() {}
            @Override public void onProgressChanged(int value, boolean fromUser) {
                int blur = Math.round(value);
                blurLabel.setValue(blur);
                if (callback != null && callback.getEditorView() != null) {
                    EffectRenderer sticker = callback.getEditorView().getSelectedSticker();
                    if (sticker != null) {
                        sticker.blurRadius = blur;
                    }
                }
                markAndRedraw();
            }
        });
        removeColorOptions.addView(blurSlider);
    }

    // Setup Pick Color Prompt buttons
    private void setupPickColorPrompt() {
        ImageButton btnOk = (ImageButton) pickColorPrompt.findViewById(ViewIds.buttonColorPickerOk);
        ImageButton btnCancel = (ImageButton) pickColorPrompt.findViewById(ViewIds.buttonColorPickerCancel);

        btnOk.setOnClickListener(this::confirmPickedColor);

        btnCancel.setOnClickListener(this::onPickColorCancel);
    }

    @Override
    public void onToolAction(int action, int index) {
        onToolActionDispatch(action);
    }

    // Handle actions reported by the color selection bar
    private void onToolActionDispatch(int action) {
        // Pick (4) opens the canvas prompt without a redraw. Every other action may have changed
        // the current index or the list, so the slider is resynced to that pair before redrawing.
        if (action == 4) {
            // Pick color
            showPickColorPrompt();
            return;
        }
        updateDisplayedTolerance();
        markAndRedraw();
    }

    // Update tolerance slider display after switching index
    private void updateDisplayedTolerance() {
        // Returns without touching the slider when the index is out of range, such as when the
        // list is empty.
        int currIndex = removeColorTools.getCurrIndex();
        if (currIndex < 0 || currIndex >= removeColorsTolerances2.size()) return;

        // Read tolerance directly from the correct color key at this index
        int toleranceValue = removeColorsTolerances2.get(currIndex).tolerance;
        // toleranceValue is stored as logical * 10, dividing by 10 gives logical
        final int displayLogical = toleranceValue / 10;
        // Map logical tolerance to bar range
        // Tol 0-30 -> Bar 0-75 (slope 2.5)
        // Tol above 30 -> slope 0.625
        final int newBarValue;
        // Same forward mapping as in setupSliders. Stored 350 gives logical 35, then bar 78.125,
        // rounded to 78.
        if (displayLogical <= 30) {
            newBarValue = Math.round(displayLogical * 2.5f);
        } else {
            newBarValue = Math.round(75.0f + (displayLogical - 30) * 0.625f);
        }

        tolSlider.setBarValue(newBarValue);
        tolLabel.setValue(displayLogical);
        String.format(" Updated display: stored=%d, display=%d, slider=%d", toleranceValue, displayLogical, newBarValue);
    }

    // ========== Pick Color from Canvas Features ==========

    private void showPickColorPrompt() {
        // Set before the checks below, so onDestroyView stops the picker for as long as the prompt
        // is up.
        isPickingColor = true;

        // Hide options and show pick color prompt
        removeColorOptions.setVisibility(View.GONE);
        // The toggle is hidden too, so the effect cannot be switched off while a pick is in
        // progress.
        enableToggle.setVisibility(View.GONE);
        pickColorPrompt.setVisibility(View.VISIBLE);

        // Start color picking on the color picker tool
        if (callback != null && callback.getColorPickerTool() != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                // Get sticker info from editor view
                EffectRenderer selectedSticker = editorView.getSelectedSticker();
                if (selectedSticker == null) {
                    return;
                }

                // Get the sticker's bounds in screen coordinates
                ScaleInfo scaleInfo = editorView.getScaleInfo();
                if (scaleInfo == null) {
                    return;
                }

                // Get the NFrame position for pinch-to-zoom offset
                final float offsetX = scaleInfo.offsetX;
                final float offsetY = scaleInfo.offsetY;

                // Calculate absolute screen position of the editorView's corner
                int[] editorLocation = new int[2];
                editorView.getLocationInWindow(editorLocation);

                // Get NFrame's absolute position to calculate relative position
                int[] nframeLocation = new int[2];
                // The editor view's parent must be a View; any other parent type fails this cast.
                View nFrame = (View) editorView.getParent();
                nFrame.getLocationInWindow(nframeLocation);

                // Calculate editorView's position relative to NFrame
                final float viewRelativeX = editorLocation[0] - nframeLocation[0];
                final float viewRelativeY = editorLocation[1] - nframeLocation[1];

                // Get sticker's coordinates relative to editorView
                ShapeBox bounds = selectedSticker.owner.getBounds();

                // Calculate sticker bounds in NFrame coordinates
                // (view position + pinch-to-zoom offset + sticker position within view times the scale)
                final float absoluteLeft = viewRelativeX + offsetX + bounds.x * scaleInfo.scaleX;
                // Bounds are in the parent's coordinates: the view's offset from its parent, plus
                // the pinch offset, plus the sticker's position times the scale. For example, editor
                // at window y 200, parent at y 150, offsetY 10, scale 0.5, bounds.y 40 and height 100
                // give top 80 and bottom 130.
                final float absoluteTop = viewRelativeY + offsetY + bounds.y * scaleInfo.scaleY;
                final float absoluteRight = (bounds.x + bounds.width) * scaleInfo.scaleX + (viewRelativeX + offsetX);
                final float absoluteBottom = (bounds.y + bounds.height) * scaleInfo.scaleY + (viewRelativeY + offsetY);

                RectF stickerBounds = new RectF(absoluteLeft, absoluteTop, absoluteRight, absoluteBottom);
                stickerBounds.toString();

                // Start picking on the color picker tool, beginning at the sticker's center
                ColorPickerTool colorPickerTool = callback.getColorPickerTool();
                // The tool gets its own copy of the bounds rather than this local rectangle.
                colorPickerTool.stickerBounds = new RectF(stickerBounds);
                colorPickerTool.targetSticker = selectedSticker;
                Point pickPoint = colorPickerTool.pickPoint;
                // Picking starts at the sticker's center, truncated to whole pixels. A color is
                // sampled at once so the prompt has a color before the user moves the point.
                pickPoint.set((int) stickerBounds.centerX(), (int) stickerBounds.centerY());
                colorPickerTool.pickedColor = colorPickerTool.sampleColorAt(pickPoint.x, pickPoint.y);
                colorPickerTool.setVisibility(View.VISIBLE);
                EffectRenderer targetSticker = colorPickerTool.targetSticker;
                if (targetSticker != null) {
                    StickerItem owner = targetSticker.owner;
                    if (owner != null) {
                        owner.setPickingMode(true);
                    }
                }
                colorPickerTool.invalidate();
            }
        }
    }

    private void onPickColorCancel(View v) {
        hidePickColorPrompt();
    }

    private void confirmPickedColor(View v) {
        if (callback != null && callback.getColorPickerTool() != null) {
            ensureTransaction();
            ColorPickerTool colorPickerTool = callback.getColorPickerTool();
            int pickedColor = colorPickerTool.getPickedColor();

            // Update current color in RemoveColorTools
            removeColorTools.setCurrColor(pickedColor);

            // Update the corresponding ColorTolerance in the list
            int currIndex = removeColorTools.getCurrIndex();
            if (currIndex >= 0 && currIndex < removeColorsTolerances2.size()) {
                removeColorsTolerances2.get(currIndex).color = pickedColor;
                markAndRedraw();
                String.format("#%08X", pickedColor);
            }
        }
        hidePickColorPrompt();
    }

    private void hidePickColorPrompt() {
        isPickingColor = false;

        // Hide pick color prompt and show options
        pickColorPrompt.setVisibility(View.GONE);
        // Options are shown unconditionally. Picking can only start from the bar inside them,
        // which is visible only while the effect is on.
        removeColorOptions.setVisibility(View.VISIBLE);
        enableToggle.setVisibility(View.VISIBLE);

        // Stop the color picker and hide its tool bar
        if (callback != null && callback.getColorPickerTool() != null) {
            callback.getColorPickerTool().stopPicking();
        }
    }

    @Override
    public void onResetAction() {
        ensureTransaction();

        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        EffectRenderer selectedSticker = editorView.getSelectedSticker();
        if (selectedSticker == null) return;

        selectedSticker.useTexture = false;
        // Cached renders are dropped so the sticker redraws without the effect.
        selectedSticker.clearRenderedCache();
        selectedSticker.clearGlowCache();
        selectedSticker.clearShadowCache();

        // Cleared in place rather than replaced, so the sticker and the bar keep sharing the same
        // list. It is refilled with the same default pair as on opening.
        removeColorsTolerances2.clear();
        removeColorsTolerances2.add(new ColorTolerance(Color.WHITE, 100));

        // Always 0; the clamp keeps it within the 0 to 20 blur slider range.
        selectedSticker.blurRadius = Math.max(0, Math.min(20, 0));

        // Reset UI
        if (enableToggle != null) enableToggle.setToggleChecked(false);
        if (blurSlider != null) blurSlider.setBarValue(0);
        if (blurLabel != null) blurLabel.setValue(0);

        // Hide options and reset one
        removeColorOptions.setVisibility(View.GONE);
        // Rebinding at index 0 and then resyncing puts the tolerance slider at bar 25 for the
        // default pair.
        removeColorTools.bind(0, removeColorsTolerances2);
        updateDisplayedTolerance();

        selectedSticker.processedDirty = true;
        editorView.invalidate();
    }

    @Override
    public void onDoneAction() {
        super.onDoneAction();
        markAndRedraw();
    }

    @Override
    public void onCancelAction() {
        if (callback != null && callback.getEditorView() != null) {
            LogoEditorView editorView = callback.getEditorView();
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                // Restores the blur, the copied pairs and the enabled flag from opening, undoing
                // live edits, before the base class handles the cancel.
                selectedSticker.setTexture(initialRemoveColorBlur, removeColorsTolerances, initialRemoveColorEnabled);
                selectedSticker.processedDirty = true;
                editorView.invalidate();
            }
        }
        super.onCancelAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the picker only when the view is torn down mid-pick; otherwise hidePickColorPrompt
        // has already stopped it.
        if (isPickingColor && callback != null && callback.getColorPickerTool() != null) {
            callback.getColorPickerTool().stopPicking();
        }
    }

    /**
     * Flags the sticker for reprocessing and repaints. Does nothing when there is no editor view
     * or no selected sticker.
     */
    private void markAndRedraw() {
        if (callback == null || callback.getEditorView() == null) return;
        LogoEditorView editorView = callback.getEditorView();
        EffectRenderer sticker = editorView.getSelectedSticker();
        if (sticker != null) {
            sticker.processedDirty = true;
            editorView.invalidate();
        }
    }

    private static String integerLabelText(float intValue)
    {
        return String.valueOf(Math.round(intValue));
    }

    // Converts a tolerance bar value back to the logical tolerance shown in the bubble
    private static String toleranceLabelText(float bar)
    {
        // Must match the inverse in the tolerance listener so the bubble and the label show the
        // same value.
        final int b = Math.round(bar);
        final float tolValue = b > 75
                ? b * 1.6F - 90.0F
                : b * 0.4F;
        return String.valueOf(Math.round(tolValue));
    }

    // Live color-tolerance list of the selected sticker
    private ArrayList<ColorTolerance> removeColorsTolerances2;

    // Static accessors the listeners of this package call.

    public static RemoveColorTools getRemoveColorTools(RemoveColorFragment f) {
        return f.removeColorTools;
    }

    public static ArrayList<ColorTolerance> getRemoveColorsTolerances2(RemoveColorFragment f) {
        return f.removeColorsTolerances2;
    }

    public static void invokeMarkAndRedraw(RemoveColorFragment f) {
        f.markAndRedraw();
    }

    public static void invokeUpdateDisplayedTolerance(RemoveColorFragment f) {
        f.updateDisplayedTolerance();
    }

    public static void invokeShowPickColorPrompt(RemoveColorFragment f) {
        f.showPickColorPrompt();
    }

    public static LinearLayout getRemoveColorOptions(RemoveColorFragment f) {
        return f.removeColorOptions;
    }

    public static void invokeConfirmPickedColor(RemoveColorFragment f, View a0) {
        f.confirmPickedColor(a0);
    }

    public static OptionLabel getBlurLabel(RemoveColorFragment f) {
        return f.blurLabel;
    }

    public static void invokeHidePickColorPrompt(RemoveColorFragment f, View a0) {
        f.onPickColorCancel(a0);
    }

    public static OptionLabel getToleranceLabel(RemoveColorFragment f) {
        return f.tolLabel;
    }
}
