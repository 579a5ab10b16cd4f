/*
 * Provides the drawing tool panel of an editor. It builds four pages of controls (color, pen size,
 * eraser with undo and clear, style toggles with blur) into a container and sends their changes to
 * a shared DrawingPanel taken from the host callback. The header mode index picks which page shows
 * and turns eraser mode on when the erase page is picked. Pen and eraser widths are stored
 * separately so switching modes restores the right width. On done, the panel's strokes are
 * rendered at double scale, cropped to the drawn content, saved to a file and added to the editor
 * view inside a transaction. populateControls must run first, since most handlers skip the panel
 * update while it is null.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.colorpicker.OnSliderChangeListener;
import app.colorpicker.BitmapCropper;
import app.colorpicker.BitmapUtils;
import app.colorpicker.GradientSpec;
import app.colorpicker.PenMode;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.DrawingPanel;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import java.io.File;

public class DrawMenuFragment extends BaseOptionFragment {

    /**
     * Set true only after populateControls has built all four pages; cleared again in
     * onDestroyView.
     */
    private boolean isInitialized = false;
    /**
     * Shared drawing surface obtained from the callback; this fragment hides it on close, cancel
     * or destroy but never releases it.
     */
    private DrawingPanel drawingPanel;

    private UnifiedColorSelector colorSelector;
    private OptionLabel labelPenSize;
    private SliderUI sliderPenSize;
    private OptionLabel labelEraserSize;
    private SliderUI sliderEraserSize;
    private OptionLabel labelBlur;
    private SliderUI sliderBlur;

    private OptionToggle toggleFill;
    private OptionToggle toggleDashed;
    private OptionToggle toggleNeon;

    private ImageButton btnUndo;
    private ImageButton btnClear;

    private LinearLayout pageColor, pageSize, pageErase, pageStyle;

    private ProgressDialog progressDialog;

    /**
     * True while the erase page is selected; decides which size slider drives the panel's stroke
     * width and makes color picks ignored.
     */
    private boolean isEraserMode = false;

    /**
     * Last applied color, copied from the panel in saveCurrentState and updated on each color pick
     * made outside eraser mode.
     */
    private int savedColor = 0xFF000000;

    /**
     * Last width pushed to the panel by whichever size slider was active at the time, so it may
     * hold either a pen or an eraser width.
     */
    private int savedStrokeWidth;

    private int savedBlur = 0;

    private boolean savedFill = false;
    private boolean savedDashed = false;
    private boolean savedNeon = false;

    /**
     * Set by any size, style or color change and by undo; cleared by clear, reset, close, cancel,
     * a successful add and onDestroyView.
     */
    private boolean hasDrawn = false;

    /**
     * Pen and eraser widths in pixels are kept apart so setEraserMode can restore the width of the
     * mode being entered, even if its slider moved while the other mode was active.
     */
    private int penWidthPx;
    private int eraserWidthPx;

    /**
     * Index of the erase page in the order used by getSubTabTitles and showPage: color 0, size 1,
     * eraser 2, style 3.
     */
    private static final int TAB_ERASE = 2;


    private static final int DEFAULT_BLUR = 0;
    private static final int DEFAULT_COLOR = 0xFF000000;
    private static final int DEFAULT_STROKE_WIDTH_DP = 5;
    /**
     * Defaults are in dp and go through dpToPixels before use; at density 2 the pen starts at 10px
     * and the eraser at 32px.
     */
    private static final int DEFAULT_ERASER_WIDTH_DP= 16;
    private static final boolean DEFAULT_FILL = false;
    private static final boolean DEFAULT_DASHED = false;
    private static final boolean DEFAULT_NEON = false;

    private static final String TAG = "DrawMenuFragment";

    public static DrawMenuFragment newInstance() {
        return new DrawMenuFragment();
    }


    /**
     * Returning true asks the base fragment to show the header switch that carries the sub-tab
     * titles below.
     */
    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    /**
     * The title order must match the page order in showPage and the TAB_ERASE index, because the
     * header passes back the chosen position as the page index.
     */
    @Override
    public String[] getSubTabTitles() {
        return new String[]{
                getString(StringIds.action_color),
                getString(StringIds.action_size),
                getString(StringIds.action_eraser),
                getString(StringIds.action_style)
        };
    }

    /**
     * Every mode change both switches the visible page and sets eraser mode, so only index 2
     * erases; moving from 2 to 3, for example, shows the style page and restores the pen width.
     */
    @Override
    public void onHeaderModeChanged(int modeIndex) {
        showPage(modeIndex);
        setEraserMode(modeIndex == TAB_ERASE);
    }

    /**
     * Restores default color, widths, blur and style flags on the panel and on every control that
     * exists. The pen type is left alone, so an active eraser stays active and gets the default
     * eraser width.
     */
    @Override
    public void onResetAction() {
        try {
            if (drawingPanel == null) return;

            int defaultPenSizePx = dpToPixels(DEFAULT_STROKE_WIDTH_DP);
            int defaultEraserSizePx = dpToPixels(DEFAULT_ERASER_WIDTH_DP);
            penWidthPx = defaultPenSizePx;
            eraserWidthPx = defaultEraserSizePx;

            drawingPanel.setCurrColor(DEFAULT_COLOR);
            // At density 2 this gives 32px while erasing and 10px otherwise, matching the widths
            // stored just above.
            drawingPanel.setCurrStrokeWidth(isEraserMode ? defaultEraserSizePx : defaultPenSizePx);
            drawingPanel.setCurrBlur(0);
            drawingPanel.setCurrFill(DEFAULT_FILL);
            drawingPanel.setCurrDashed(DEFAULT_DASHED);
            drawingPanel.setCurrNeon(DEFAULT_NEON);

            if (sliderPenSize != null) sliderPenSize.setBarValue(defaultPenSizePx);
            if (labelPenSize != null)  labelPenSize.setValue(defaultPenSizePx);

            if (sliderEraserSize != null) sliderEraserSize.setBarValue(defaultEraserSizePx);
            if (labelEraserSize != null)  labelEraserSize.setValue(defaultEraserSizePx);

            if (sliderBlur != null) sliderBlur.setBarValue(0);
            if (labelBlur != null)  labelBlur.setValue(0);

            if (toggleFill   != null) toggleFill.setToggleChecked(DEFAULT_FILL);
            if (toggleDashed != null) toggleDashed.setToggleChecked(DEFAULT_DASHED);
            if (toggleNeon   != null) toggleNeon.setToggleChecked(DEFAULT_NEON);
            // Type 1 is the same selector type passed when the selector is built, so the reset
            // keeps a solid color rather than a gradient.
            if (colorSelector != null)
                colorSelector.setColorState(1, DEFAULT_COLOR, null);

            hasDrawn = false;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks for strokes before rendering; processDrawing repeats the same check, so either entry
     * point shows the same toast on an empty panel.
     */
    @Override
    public void onDoneAction() {
        try {

            if (drawingPanel == null ||
                    drawingPanel.drawings == null ||
                    drawingPanel.drawings.isEmpty()) {
                ToastUtils.showToast(requireContext(),
                        getString(StringIds.error_no_draw),
                        Toast.LENGTH_SHORT);
                return;
            }
            processDrawing();

        } catch (Exception e) {
            e.getMessage();
            ToastUtils.showToast(requireContext(),
                    "Error saving drawing",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Besides answering, this shows the no-drawing toast when it refuses, so calling it has a
     * visible effect.
     */
    @Override
    public boolean isDonePermitted() {

        if (drawingPanel == null ||
                drawingPanel.drawings == null ||
                drawingPanel.drawings.isEmpty()) {

            ToastUtils.showToast(requireContext(),
                    getString(StringIds.error_no_draw),
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Close discards the strokes and hides the panel, whereas cancel below only hides it and
     * leaves the strokes in place.
     */
    @Override
    public void onCloseAction() {
        try {
            if (drawingPanel != null) {
                drawingPanel.clearDrawings();
                drawingPanel.setVisibility(View.GONE);
            }
            hasDrawn = false;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onCancelAction() {
        try {
            if (drawingPanel != null) {
                drawingPanel.setVisibility(View.GONE);
            }
            hasDrawn = false;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the whole tool UI in a fixed order: grab the panel, snapshot its settings, apply
     * defaults, take over the tools row, then add the four pages. If the panel is missing it shows
     * a toast and returns before any page is built.
     */
    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        try {
            setResetButtonVisible(false);
            setDoneButtonVisible(true);


            if (callback != null) {
                drawingPanel = callback.getDrawingPanel();
            }

            if (drawingPanel == null) {
                ToastUtils.showToast(requireContext(),
                        "Drawing panel not available",
                        Toast.LENGTH_SHORT);
                return;
            }


            // Must come before initializeDrawingPanel, which overwrites the panel's settings with
            // defaults; reversing them would snapshot only the defaults.
            saveCurrentState();


            initializeDrawingPanel();
            // Passing true here is undone by the false call in onDestroyView.
            applyDrawPanelHeight(true);


            // Pages are appended in the same order as the sub-tab titles, which gives each page
            // its index for showPage.
            pageColor = newPage(container);
            buildColorSelector(pageColor);

            pageSize = newPage(container);
            buildPenSizeControls(pageSize);

            pageErase = newPage(container);
            // The undo and clear row is added first, so it sits above the eraser size slider on
            // the erase page.
            buildControlButtons(pageErase);
            buildEraserSizeControls(pageErase);

            pageStyle = newPage(container);
            buildDrawingOptionsTogglesRow(pageStyle);
            buildBlurControls(pageStyle);

            // Starts on the color page, which matches eraser mode being off after
            // initializeDrawingPanel.
            showPage(0);
            isInitialized = true;

        } catch (Exception e) {
            e.getMessage();
            ToastUtils.showToast(requireContext(),
                    "Error initializing drawing controls",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Each page is a full-width, centered vertical column, attached to the container at once so
     * showPage only has to toggle visibility.
     */
    private LinearLayout newPage(LinearLayout container) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(page);
        return page;
    }

    /**
     * Shows the page at idx and hides the others; null entries are skipped, so before
     * populateControls it changes nothing, and an index outside 0 to 3 hides all four pages.
     */
    private void showPage(int idx) {
        LinearLayout[] pages = {pageColor, pageSize, pageErase, pageStyle};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == idx ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Creates a type 1 selector starting at the default color and, when the editor view is
     * reachable, links it to the editor and its background holder.
     */
    private void buildColorSelector(LinearLayout parent) {
        try {
            colorSelector = new UnifiedColorSelector(
                    1,
                    DEFAULT_COLOR,
                    requireContext(),
                    null,
                    false
            );

            if (callback != null) {
                LogoEditorView editorView = callback.getEditorView();
                if (editorView != null) {
                    colorSelector.backgroundImageHolder = editorView.getBackgroundHolder();
                    colorSelector.logoEditor = editorView;
                }
            }

            // Color changes arrive through onColorSelected, which ignores them in eraser mode.
            colorSelector.setOnColorChangeListener(this::onColorSelected);
            parent.addView(colorSelector);
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * The listener always records the value in penWidthPx, but pushes it to the panel only outside
     * eraser mode. The label is updated either way.
     */
    private void buildPenSizeControls(LinearLayout parent) {
        try {
            int defaultPenPx = dpToPixels(DEFAULT_STROKE_WIDTH_DP);  // 5dp ≈ 5px on 1x
            labelPenSize = new OptionLabel(requireContext(),
                    getString(StringIds.option_label_pen_size), true, defaultPenPx, 3);

            // The range runs from 1px to 40dp in pixels; at density 2 that is 1 to 80px, starting
            // at 10.
            sliderPenSize = new SliderUI(requireContext(), 1, dpToPixels(40), defaultPenPx);
            sliderPenSize.setNotifyValueChange(new OnSliderChangeListener() {
                @Override public void onStartTrackingTouch() {}
                @Override public void onStopTrackingTouch() {}
                @Override public void onProgressChanged(int val, boolean fromUser) {
                penWidthPx = val;
                if (drawingPanel != null && !isEraserMode) {
                    drawingPanel.setCurrStrokeWidth(val);
                    savedStrokeWidth = val;
                    hasDrawn = true;
                }
                labelPenSize.setValue(val);
                }
            });

            parent.addView(labelPenSize);
            parent.addView(sliderPenSize);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Places undo and clear as 40dp square buttons in a centered row, each with 5dp side margins.
     */
    private void buildControlButtons(LinearLayout parent) {
        try {
            LinearLayout buttonRow = new LinearLayout(requireContext());
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.gravity = Gravity.CENTER;

            int buttonSize = dpToPixels(40);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            btnParams.setMargins(dpToPixels(5), 0, dpToPixels(5), 0);

            btnUndo = new ImageButton(requireContext());
            setupButton(btnUndo, DrawableIds.hp_undo);
            btnUndo.setOnClickListener(v -> onUndoClicked());

            btnClear = new ImageButton(requireContext());
            setupButton(btnClear, DrawableIds.controls_clear);
            btnClear.setOnClickListener(v -> onClearClicked());

            buttonRow.addView(btnUndo, btnParams);
            buttonRow.addView(btnClear, btnParams);
            parent.addView(buttonRow, rowParams);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Mirrors the pen slider: eraserWidthPx is always updated, but the panel width changes only
     * while eraser mode is on.
     */
    private void buildEraserSizeControls(LinearLayout parent) {
        try {
            // 16 here equals DEFAULT_ERASER_WIDTH_DP, so the slider starts at the same width that
            // reset applies.
            int defaultEraserPx = dpToPixels(16);
            labelEraserSize = new OptionLabel(requireContext(),
                    getString(StringIds.option_label_eraser_size), true, defaultEraserPx, 3);

            sliderEraserSize = new SliderUI(requireContext(), 1,
                    dpToPixels(40), defaultEraserPx);
            sliderEraserSize.setNotifyValueChange(new OnSliderChangeListener() {
                @Override public void onStartTrackingTouch() {}
                @Override public void onStopTrackingTouch() {}
                @Override public void onProgressChanged(int val, boolean fromUser) {
                eraserWidthPx = val;
                if (drawingPanel != null && isEraserMode) {
                    drawingPanel.setCurrStrokeWidth(val);
                    savedStrokeWidth = val;
                    hasDrawn = true;
                }
                labelEraserSize.setValue(val);
                }
            });

            parent.addView(labelEraserSize);
            parent.addView(sliderEraserSize);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Wraps the three toggles in a full-width centered row so addWeightedThird can split its width
     * between them.
     */
    private void buildDrawingOptionsTogglesRow(LinearLayout container){

        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(row);
        buildDrawingOptionsToggles(row);
    }

    /**
     * Fill and dashed exclude each other through their handlers; neon can be combined with either.
     */
    private void buildDrawingOptionsToggles(LinearLayout parent) {
        try {
            toggleFill = new OptionToggle(requireContext(), false, null);
            toggleFill.setToggleLabel(getString(StringIds.drawing_fill));
            toggleFill.setOnCheckedChange((buttonView, isChecked) -> onFillToggled(buttonView, isChecked));

            toggleDashed = new OptionToggle(requireContext(), false, null);
            toggleDashed.setToggleLabel(getString(StringIds.drawing_dashed));
            toggleDashed.setOnCheckedChange((buttonView, isChecked) -> onDashedToggled(buttonView, isChecked));

            toggleNeon = new OptionToggle(requireContext(), false, null);
            toggleNeon.setToggleLabel(getString(StringIds.drawing_neon));
            toggleNeon.setOnCheckedChange((buttonView, isChecked) -> onNeonToggled(buttonView, isChecked));

            addWeightedThird(parent, toggleFill);
            addWeightedThird(parent, toggleDashed);
            addWeightedThird(parent, toggleNeon);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Restyles a toggle to stack its contents vertically and centered, with the label at 12sp on
     * up to two lines. The toggle is then added with zero width and weight 1, so three toggles
     * split the row into equal thirds.
     */
    private void addWeightedThird(LinearLayout parent, OptionToggle toggle) {
        View sw   = toggle.toggleSwitch;
        TextView tv = toggle.actionLabel;

        // The first child is treated as the toggle's inner row; if it is not a LinearLayout its
        // orientation is left unchanged.
        View row  = (toggle.getChildCount() > 0) ? toggle.getChildAt(0) : null;
        if (row instanceof LinearLayout) {
            LinearLayout rowLL = (LinearLayout) row;
            rowLL.setOrientation(LinearLayout.VERTICAL);
            rowLL.setGravity(Gravity.CENTER);
        }

        // Converts 2dp to pixels by hand; at density 3 this is 6px below the label.
        int marginPx = Math.round(2 * toggle.getResources().getDisplayMetrics().density);

        if (tv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMarginEnd(0);
            lp.bottomMargin = marginPx;
            tv.setLayoutParams(lp);
        }
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        if (sw.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sw.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            sw.setLayoutParams(lp);
        }

        LinearLayout.LayoutParams outer = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        outer.gravity = Gravity.CENTER;
        parent.addView(toggle, outer);
    }

    /**
     * The blur slider runs from 0 to 25 and starts at 0; its value goes to the panel unchanged as
     * the blur radius.
     */
    private void buildBlurControls(LinearLayout parent) {
        try {
            labelBlur = new OptionLabel(requireContext(),
                    getString(StringIds.option_label_blur_radius), true, 0, 3);

            sliderBlur = new SliderUI(requireContext(), 0, 25, 0);
            sliderBlur.setNotifyValueChange(new OnSliderChangeListener() {
                @Override public void onStartTrackingTouch() {}
                @Override public void onStopTrackingTouch() {}
                @Override public void onProgressChanged(int val, boolean fromUser) { yesBlur(val); }
            });

            parent.addView(labelBlur);
            parent.addView(sliderBlur);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sets the panel blur and records it, but the label is updated even when no panel exists.
     */
    private void yesBlur(int blurRadius) {
        if (drawingPanel != null) {
            drawingPanel.setCurrBlur(blurRadius);
            savedBlur = blurRadius;
            hasDrawn = true;
        }
        labelBlur.setValue(blurRadius);
    }

    /**
     * Gives the button a round background and a tinted icon; on failure the button keeps whatever
     * it already had.
     */
    private void setupButton(ImageButton button, int drawableRes) {
        try {
            button.setBackgroundDrawable(
                    requireContext().getDrawable(DrawableIds.hp_round_button));
            button.setColorFilter(getBlueHighlightColor());
            button.setImageDrawable(requireContext().getDrawable(drawableRes));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Resolves the highlight color from resources through a helper; if that throws, a fixed hex
     * color is used instead.
     */
    private int getBlueHighlightColor() {
        try {
            return com.bumptech.glide.g_2.h(requireContext(),
                    ColorResources.blue_highlight);
        } catch (Exception e) {
            return Color.parseColor("#0079ff");
        }
    }

    /**
     * Turns every child into a 30dp square with 5dp padding and half that padding as side margins.
     * At density 2 that is 60px squares, 10px padding and 5px margins. Children with no layout
     * params get new LinearLayout params first.
     */
    private void shrinkToHeaderSize(LinearLayout parent) {
        int dpSize    = 30;
        int dpPadding = 5;
        int px    = (int) BitmapCropper.dpToPx(dpSize);
        int pad   = (int) BitmapCropper.dpToPx(dpPadding);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(px, px);
            }
            lp.width  = px;
            lp.height = px;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(pad/2, 0, pad/2, 0);
            }
            child.setLayoutParams(lp);
            child.setPadding(pad, pad, pad, pad);
        }
    }



    /**
     * Makes the shared panel visible, on top and focusable, then applies the default pen settings
     * each time controls are built, so earlier stroke settings do not carry over.
     */
    private void initializeDrawingPanel() {
        if (drawingPanel == null) return;
        try {

            drawingPanel.setVisibility(View.VISIBLE);
            drawingPanel.setEnabled(true);
            drawingPanel.setClickable(true);
            drawingPanel.setFocusable(true);
            drawingPanel.setFocusableInTouchMode(true);
            // Raises the panel above its sibling views so it draws over the editor content.
            drawingPanel.bringToFront();
            drawingPanel.requestFocus();
            drawingPanel.requestLayout();
            drawingPanel.invalidate();

            int defaultPenSizePx = dpToPixels(DEFAULT_STROKE_WIDTH_DP);
            int defaultEraserSizePx = dpToPixels(DEFAULT_ERASER_WIDTH_DP);
            penWidthPx = defaultPenSizePx;
            eraserWidthPx = defaultEraserSizePx;

            // Apply defaults
            drawingPanel.setCurrColor(DEFAULT_COLOR);
            drawingPanel.setCurrStrokeWidth(defaultPenSizePx);
            drawingPanel.setCurrBlur(0);
            drawingPanel.setCurrFill(DEFAULT_FILL);
            drawingPanel.setCurrNeon(DEFAULT_NEON);
            drawingPanel.setCurrDashed(DEFAULT_DASHED);
            drawingPanel.setCurrPenType(PenMode.DEFAULT_PEN);
            // Keeps the fragment's flag in step with the DEFAULT_PEN type set just above, so the
            // first setEraserMode(true) is not skipped as a no-op.
            isEraserMode = false;
            drawingPanel.setSmoothness(50);

            // Reset the panel's internal stroke state
            try {
                drawingPanel.smoothingDistance = 9.0f;
                drawingPanel.currPenType = PenMode.DEFAULT_PEN;
                drawingPanel.isDrawing = false;
            } catch (Exception e) {
                e.getMessage();
            }
            dpToPixels(5);

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Renders the panel into an offscreen bitmap at twice its size, trims it to the drawn area,
     * saves it to a file and hands it to the editor. Each failure step shows a toast and returns
     * without touching the strokes.
     */
    private void processDrawing() {
        try {
            if (callback == null || drawingPanel == null) {
                return;
            }

            if (drawingPanel.drawings == null ||
                    drawingPanel.drawings.isEmpty()) {

                ToastUtils.showToast(
                        requireContext(),
                        getString(StringIds.error_no_draw),
                        Toast.LENGTH_SHORT
                );
                return;
            }

            Bitmap renderedBitmap = null;

            View drawView = drawingPanel;
            if (drawView != null) {
                try {
                    // A panel of 540x960 gives a 1080x1920 bitmap; the canvas scale makes the
                    // panel's own draw fill it at double resolution.
                    float scaleFactor = 2.0f;
                    int renderWidth = (int)(drawView.getWidth() * scaleFactor);
                    int renderHeight = (int)(drawView.getHeight() * scaleFactor);


                    // A panel that has not been laid out has zero size, leaves the bitmap null and
                    // ends in the no-drawing toast.
                    if (renderWidth > 0 && renderHeight > 0) {
                        renderedBitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(renderedBitmap);
                        canvas.scale(scaleFactor, scaleFactor);
                        drawView.draw(canvas);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            if (renderedBitmap == null) {
                ToastUtils.showToast(
                        requireContext(),
                        getString(StringIds.error_no_draw),
                        Toast.LENGTH_SHORT
                );
                return;
            }

            Rect contentBounds = BitmapUtils.findContentBounds(renderedBitmap);

            // A -1 on any side is the sign that no drawn content was found in the bitmap.
            if (contentBounds.right == -1 || contentBounds.left == -1 ||
                    contentBounds.top == -1 || contentBounds.bottom == -1) {

                ToastUtils.showToast(
                        requireContext(),
                        getString(StringIds.error_no_draw),
                        Toast.LENGTH_SHORT
                );
                return;
            }

            Bitmap croppedBitmap = BitmapUtils.cropBitmap(renderedBitmap, contentBounds);
            if (croppedBitmap == null) {
                ToastUtils.showToast(requireContext(), "Failed to crop drawing", Toast.LENGTH_SHORT);
                return;
            }


            // The file is written before the add, so addNewDrawing receives a path that already
            // exists.
            String filename = BitmapCropper.createFileName("drawing");
            File savedFile = BitmapCropper.createFile(requireContext(), filename);
            BitmapCropper.saveBitmap(croppedBitmap, savedFile);

            // Halving maps the doubled bitmap back to panel coordinates; bounds with left 200, top
            // 400 and width 300 become x 100, y 200 and width 150.
            float originalX = contentBounds.left / 2.0f;
            float originalY = contentBounds.top / 2.0f;
            float originalWidth = contentBounds.width() / 2.0f;
            float originalHeight = contentBounds.height() / 2.0f;


            // With no editor view nothing is added and the panel keeps its strokes.
            if (callback.getEditorView() != null) {
                beginTransaction("Add Drawing");

                boolean addSuccess = callback.getEditorView().addNewDrawing(
                        croppedBitmap,
                        savedFile.getPath(),
                        originalX,
                        originalY,
                        originalWidth,
                        originalHeight
                );

                // Only a successful add commits and clears the panel; on failure the transaction
                // is cancelled and the strokes stay so the user can try again.
                if (addSuccess) {

                    commitTransaction();


                    drawingPanel.clearDrawings();
                    drawingPanel.setVisibility(View.GONE);
                    hasDrawn = false;

                } else {
                    cancelTransaction();

                    ToastUtils.showToast(
                            requireContext(),
                            "Failed to add drawing to canvas",
                            Toast.LENGTH_SHORT
                    );
                }
            }

        } catch (Exception e) {
            ToastUtils.showToast(
                    requireContext(),
                    "Error processing drawing: " + e.getMessage(),
                    Toast.LENGTH_SHORT
            );
        }
    }

      /**
       * true hands the tools row over to the drawing controls; onDestroyView passes false to give
       * it back.
       */
      private void applyDrawPanelHeight(boolean expand){
            takeOverToolsRow(expand);
      }

    /**
     * Removes the newest stroke straight from the panel's list and redraws. The flag is set
     * whenever a panel exists, even if there was nothing to undo.
     */
    private void onUndoClicked() {
        try {
            if (drawingPanel != null) {
                try {
                    if (drawingPanel.drawings != null && !drawingPanel.drawings.isEmpty()) {
                        drawingPanel.drawings.removeLast();
                        drawingPanel.invalidate();
                        drawingPanel.drawings.size();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                hasDrawn = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Wipes every stroke at once; unlike undo, this clears the drawn flag.
     */
    private void onClearClicked(){
        try {
            if (drawingPanel != null) {
                drawingPanel.clearDrawings();
                hasDrawn = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing without a panel or when the mode is unchanged; otherwise swaps pen type and
     * restores that mode's width. With a pen of 10 and an eraser of 32, entering erase sets 32 and
     * leaving sets 10 again.
     */
    private void setEraserMode(boolean enabled) {
        try {
            if (drawingPanel == null || isEraserMode == enabled) {
                return;
            }

            isEraserMode = enabled;

            drawingPanel.setCurrPenType(enabled ? PenMode.ERASER : PenMode.DEFAULT_PEN);
            drawingPanel.setCurrStrokeWidth(enabled ? eraserWidthPx : penWidthPx);
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * Only the solid color is used: the type and gradient arguments are ignored, and picks made
     * while erasing are dropped.
     */
    private void onColorSelected(int type, int color, GradientSpec gradientConfig) {
        if(drawingPanel != null && !isEraserMode)
        {
            drawingPanel.setCurrColor(color);
            savedColor = (int) color;
            hasDrawn = true;
        }
    }

    /**
     * Turning fill on unchecks dashed so the two are never on together; turning fill off leaves
     * dashed as it is.
     */
    private void onFillToggled(CompoundButton btn, boolean isChecked) {
        if(drawingPanel != null)
        {
            if (isChecked && toggleDashed != null && toggleDashed.getState()) {
                toggleDashed.setToggleChecked(false);
            }
            drawingPanel.setCurrFill(isChecked);
            savedFill = isChecked;
            hasDrawn = true;
        }
    }

    /**
     * Same exclusion as fill in the other direction: enabling dashed unchecks fill.
     */
    private void onDashedToggled(CompoundButton btn, boolean isChecked) {
        if(drawingPanel != null)
        {
            if (isChecked && toggleFill != null && toggleFill.getState()) {
                toggleFill.setToggleChecked(false);
            }
            drawingPanel.setCurrDashed(isChecked);
            savedDashed = isChecked;
            hasDrawn = true;
        }
    }

    /**
     * Neon has no exclusion and is applied directly.
     */
    private void onNeonToggled(CompoundButton btn, boolean isChecked) {
        if(drawingPanel != null)
        {
            drawingPanel.setCurrNeon(isChecked);
            savedNeon = isChecked;
            hasDrawn = true;
        }
    }


    /**
     * Copies the panel's current style into the saved fields before defaults replace it; without a
     * panel the previous saved values stay.
     */
    private void saveCurrentState() {
        if (drawingPanel == null) return;
        try {
            savedColor       = (int) drawingPanel.getCurrColor();
            savedStrokeWidth = drawingPanel.getCurrStrokeWidth();
            savedBlur        = drawingPanel.getCurrBlur();
            savedFill        = drawingPanel.getCurrFill();
            savedDashed      = drawingPanel.getCurrDashed();
            savedNeon        = drawingPanel.getCurrNeon();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns the tools row before the base teardown, hides the panel and drops every control
     * reference. The panel and its strokes are kept.
     */
    @Override
    public void onDestroyView() {
        try {

            applyDrawPanelHeight(false);
            super.onDestroyView();
            if (drawingPanel != null) {
                drawingPanel.setVisibility(View.GONE);
            }
            btnUndo = btnClear = null;
            colorSelector = null;
            labelPenSize = null;
            sliderPenSize = null;
            labelEraserSize = null;
            sliderEraserSize = null;
            labelBlur = null;
            sliderBlur = null;

            toggleFill = toggleDashed = toggleNeon = null;

            isInitialized = false;
            hasDrawn = false;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Static accessors the listeners of this package call.

    public static DrawingPanel getDrawingPanel(DrawMenuFragment f) {
        // Returns the shared panel, which is null before populateControls or when the callback had
        // none.
        return f.drawingPanel;
    }

    public static OptionLabel getLabelEraserSize(DrawMenuFragment f) {
        return f.labelEraserSize;
    }

    public static void dispatchColorChanged(DrawMenuFragment f, int a0, int a1, GradientSpec a2) {
        f.onColorSelected(a0, a1, a2);
    }

    public static void dispatchNeonChanged(DrawMenuFragment f, CompoundButton a0, boolean a1) {
        f.onNeonToggled(a0, a1);
    }

    public static void dispatchDashedChanged(DrawMenuFragment f, CompoundButton a0, boolean a1) {
        f.onDashedToggled(a0, a1);
    }

    public static void dispatchFillChanged(DrawMenuFragment f, CompoundButton a0, boolean a1) {
        f.onFillToggled(a0, a1);
    }

    /**
     * Only stores the width; the panel picks it up at the next switch into eraser mode.
     */
    public static void setEraserWidthPx(DrawMenuFragment f, int px) {
        f.eraserWidthPx = px;
    }

    /**
     * Reports the fragment's own flag, which is set only through setEraserMode or
     * initializeDrawingPanel.
     */
    public static boolean getEraserMode(DrawMenuFragment f) {
        return f.isEraserMode;
    }

    public static void markDrawn(DrawMenuFragment f) {
        f.hasDrawn = true;
    }

    /**
     * Stores the pen width without touching the panel; it takes effect when eraser mode is next
     * left.
     */
    public static void setStrokeWidth(DrawMenuFragment f, int px) {
        f.penWidthPx = px;
    }

    /**
     * Returns the pen size label, not the eraser label.
     */
    public static OptionLabel getSizeIndicator(DrawMenuFragment f) {
        return f.labelPenSize;
    }

    /**
     * The float is truncated, so 7.8 is stored as 7; the panel itself is not changed.
     */
    public static void applyStrokeWidth(DrawMenuFragment f, float width) {
        f.savedStrokeWidth = (int) width;
    }

    /**
     * The view argument is unused; the call goes straight to onUndoClicked.
     */
    public static void dispatchUndoClick(DrawMenuFragment f, View v) {
        f.onUndoClicked();
    }

    public static void dispatchClearClick(DrawMenuFragment f, View v) {
        f.onClearClicked();
    }
}
