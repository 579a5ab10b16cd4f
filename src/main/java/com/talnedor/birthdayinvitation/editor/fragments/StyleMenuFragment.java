/*
 * Builds an editor panel with a row of four icon buttons and a text-selection view, and edits
 * per-character style ranges on the text item currently selected in the editor. populateControls
 * creates the views, loads the selected item's text into the selector, wires the listeners and
 * sets the first button alphas, and onRefreshUI repeats the load and alpha update. Each of the
 * three toggle handlers reads the selector's range, widening an empty selection to the whole text.
 * Under the item's lock it either removes that range from one IntervalSet or adds it. It then
 * releases cached bitmaps, marks the item dirty and has the editor refit and redraw it.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.g_2;

import app.editor.element.TextItem;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;
import com.talnedor.birthdayinvitation.view.SectionTitle;
import com.talnedor.birthdayinvitation.view.scrollableLinearLayout;

/**
 * The view fields are set in populateControls and cleared in onDestroyView, so every handler must
 * cope with them being null outside that window.
 */
public class StyleMenuFragment extends BaseOptionFragment {

    private static final String TAG = "StyleMenuFragment";

    private ImageButton btnBold;
    private ImageButton btnItalic;
    private ImageButton btnUnderline;
    private ImageButton btnClearStyles;
    private TextSelectorView textSelector;

    public static StyleMenuFragment newInstance() {
        return new StyleMenuFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed views be collected; handlers that run later
        // find textSelector null and return before touching the buttons.
        btnBold = null;
        btnItalic = null;
        btnUnderline = null;
        btnClearStyles = null;
        textSelector = null;
    }

    @Override
    public void onRefreshUI() {
        // Text is reloaded before the alphas are recomputed, so the alphas follow the selector's
        // range over the current text.
        updateTextSelectorContent();
        updateButtonStates();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // --- Top Row: Style Buttons ---
        scrollableLinearLayout topRow = new scrollableLinearLayout(container.getContext());
        // These params get their gravity and top margin further down and are used only when topRow
        // is added to the container.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Styling config
        int btnWidth = dpToPixels(58);
        // Each style button is a 58x36 dp pill with 5 dp side margins.
        int btnHeight = dpToPixels(36);
        
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        btnParams.gravity = Gravity.CENTER;
        btnParams.setMargins(dpToPixels(5), 0, dpToPixels(5), 0);

        // Separator Line
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(dpToPixels(1), dpToPixels(40));
        // The divider is 1 dp wide and 40 dp tall, with 3 dp on each side.
        splitParams.setMargins(dpToPixels(3), 0, dpToPixels(3), 0);
        splitParams.gravity = Gravity.CENTER_VERTICAL;

        // Buttons
        btnBold = createStyleButton(DrawableIds.style_bold_white);
        // createStyleButton reads the fragment's context, so these calls depend on the fragment
        // being attached.
        btnItalic = createStyleButton(DrawableIds.style_italic_white);
        btnUnderline = createStyleButton(DrawableIds.style_under_white);
        btnClearStyles = createStyleButton(DrawableIds.style_clear_white);

        View divider = new View(container.getContext());
        // A fixed opaque color, independent of the theme.
        divider.setBackgroundColor(Color.parseColor("#FFD8D8D8"));

        // Row order is the three toggle buttons, the divider, then the clear button; all four
        // buttons share one params object.
        topRow.addItem(btnBold, btnParams);
        topRow.addItem(btnItalic, btnParams);
        topRow.addItem(btnUnderline, btnParams);
        topRow.addItem(divider, splitParams);
        topRow.addItem(btnClearStyles, btnParams);

        rowParams.gravity = Gravity.CENTER;
        rowParams.topMargin = dpToPixels(25);

        // --- Bottom: Interactive Text Selection ---
        SectionTitle selectionTitle = new SectionTitle(container.getContext(), getString(StringIds.selection));
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bottomParams.bottomMargin = dpToPixels(5);
        bottomParams.gravity = Gravity.CENTER;

        textSelector = new TextSelectorView(container.getContext());
        textSelector.setShowBackground(true);
        // getScroller gives the ScrollView parent of this fragment's root view, or null if there
        // is none at this moment.
        textSelector.setParentTouchInterceptor(getScroller());
        
        // Order matters: the text must be loaded before updateButtonStates reads the range, and
        // setupListeners needs all four buttons and the selector to exist already.
        updateTextSelectorContent();
        setupListeners();
        updateButtonStates();

        // Add items to container
        container.addView(topRow, rowParams);
        container.addView(selectionTitle);
        container.addView(textSelector, bottomParams);
    }

    /**
     * Returns null when the fragment has no context. Otherwise the button gets the pill
     * background, the given icon tinted with getHighlightColor, FIT_CENTER scaling, and 10 dp
     * horizontal and 8 dp vertical padding.
     */
    private ImageButton createStyleButton(int iconRes) {
        Context context = getContext();
        if (context == null) return null;
        
        ImageButton btn = new ImageButton(context);
        btn.setBackground(context.getDrawable(DrawableIds.bg_editor_style_pill));
        btn.setImageResource(iconRes);
        btn.setColorFilter(getHighlightColor());
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int paddingX = dpToPixels(10);
        int paddingY = dpToPixels(8);
        btn.setPadding(paddingX, paddingY, paddingX, paddingY);
        return btn;
    }

    private int getHighlightColor() {
        Context context = getContext();
        // Uses the color resource when a context exists and a fixed fallback color otherwise.
        return context == null ? Color.parseColor("#442b2d") : g_2.h(context, ColorResources.dark_brown);
    }

    private void setupListeners() {
        btnBold.setOnClickListener(v -> applyBoldToSelection());
        btnItalic.setOnClickListener(v -> applyItalicToSelection());
        btnUnderline.setOnClickListener(v -> applyUnderlineToSelection());
        btnClearStyles.setOnClickListener(v -> clearStylesFromSelection());
        
        if (textSelector != null) {
            // Selection changes reuse updateButtonStates, so the button alphas follow the range as
            // the user changes it.
            textSelector.setOnSelectionChangedListener(this::updateButtonStates);
        }
    }

    /**
     * Returns quietly at the first missing link in the callback, editor view and selected text
     * chain. The text is only pushed into the selector, never read back.
     */
    private void updateTextSelectorContent() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector != null) {
            textSelector.applyText(selectedText.getText());
        }
    }

    /**
     * Toggles the selected range in fillEffects. For example, on "Hello" with range [2,5): if
     * indices 2, 3 and 4 are all contained, [2,5) is removed; if any one is missing,
     * DimensionHolder(2,5) is added. A caret with start and end both at 3 becomes [0,5).
     */
    private void applyBoldToSelection() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector == null) return;
        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();

        if (start == end) {
            start = 0;
            end = selectedText.getText().length();
        }

        // Empty text turns the widened range into [0,0) and stops here, as does a selection that
        // runs past the text.
        if (start >= end || end > selectedText.getText().length()) return;

        // The bounds are clamped again against the text field while the lock is held, because the
        // length check above read getText() outside the lock.
        synchronized (selectedText.lock) {
            int validStart = Math.max(0, start);
            int validEnd = Math.min(selectedText.text.length(), end);
            if (validStart < validEnd) {
                boolean allContained = true;
                for (int i = validStart; i < validEnd; i++) {
                    if (!selectedText.fillEffects.contains(i)) {
                        allContained = false;
                        break;
                    }
                }
                // Toggle rule: a range that is fully styled is cleared, and a partly styled range
                // becomes fully styled rather than flipping each character.
                if (allContained) {
                    selectedText.fillEffects.remove(validStart, validEnd);
                } else {
                    selectedText.fillEffects.add(new DimensionHolder(validStart, validEnd));
                }
                selectedText.dirty = true;
            }
        }
        // These run after the lock is released: cached bitmaps are dropped, the item is marked
        // dirty, and the editor refits the item's bounds and redraws.
        selectedText.releaseBitmaps();
        selectedText.markDirty();
        editorView.fitTextBoundsWithAlignment(selectedText);
        editorView.invalidate();
    }

    /**
     * Same steps and toggle rule as applyBoldToSelection, applied to strokeEffects.
     */
    private void applyItalicToSelection() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector == null) return;
        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();

        if (start == end) {
            start = 0;
            end = selectedText.getText().length();
        }

        if (start >= end || end > selectedText.getText().length()) return;

        synchronized (selectedText.lock) {
            int validStart = Math.max(0, start);
            int validEnd = Math.min(selectedText.text.length(), end);
            if (validStart < validEnd) {
                boolean allContained = true;
                for (int i = validStart; i < validEnd; i++) {
                    if (!selectedText.strokeEffects.contains(i)) {
                        allContained = false;
                        break;
                    }
                }
                if (allContained) {
                    selectedText.strokeEffects.remove(validStart, validEnd);
                } else {
                    selectedText.strokeEffects.add(new DimensionHolder(validStart, validEnd));
                }
                selectedText.dirty = true;
            }
        }
        selectedText.releaseBitmaps();
        selectedText.markDirty();
        editorView.fitTextBoundsWithAlignment(selectedText);
        editorView.invalidate();
    }

    /**
     * Same steps and toggle rule as applyBoldToSelection, applied to glowEffects.
     */
    private void applyUnderlineToSelection() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector == null) return;
        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();

        if (start == end) {
            start = 0;
            end = selectedText.getText().length();
        }

        if (start >= end || end > selectedText.getText().length()) return;

        synchronized (selectedText.lock) {
            int validStart = Math.max(0, start);
            int validEnd = Math.min(selectedText.text.length(), end);
            if (validStart < validEnd) {
                boolean allContained = true;
                for (int i = validStart; i < validEnd; i++) {
                    if (!selectedText.glowEffects.contains(i)) {
                        allContained = false;
                        break;
                    }
                }
                if (allContained) {
                    selectedText.glowEffects.remove(validStart, validEnd);
                } else {
                    selectedText.glowEffects.add(new DimensionHolder(validStart, validEnd));
                }
                selectedText.dirty = true;
            }
        }
        selectedText.releaseBitmaps();
        selectedText.markDirty();
        editorView.fitTextBoundsWithAlignment(selectedText);
        editorView.invalidate();
    }

    /**
     * Removes the range from all three sets unconditionally, with no containment check. On "Hello"
     * with a caret, all styling on [0,5) is removed.
     */
    private void clearStylesFromSelection() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector == null) return;
        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();

        if (start == end) {
            start = 0;
            end = selectedText.getText().length();
        }

        if (start >= end || end > selectedText.getText().length()) return;

        synchronized (selectedText.lock) {
            int validStart = Math.max(0, start);
            int validEnd = Math.min(selectedText.text.length(), end);
            if (validStart < validEnd) {
                selectedText.fillEffects.remove(validStart, validEnd);
                selectedText.strokeEffects.remove(validStart, validEnd);
                selectedText.glowEffects.remove(validStart, validEnd);
                selectedText.dirty = true;
            }
        }
        selectedText.releaseBitmaps();
        selectedText.markDirty();
        editorView.fitTextBoundsWithAlignment(selectedText);
        editorView.invalidate();
    }

    /**
     * Shows a button at full alpha when every character of the range is in its set, and at half
     * alpha otherwise. As in the handlers, a caret is widened to the whole text, and empty text
     * yields [0,0), which dims all three buttons.
     */
    private void updateButtonStates() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText == null) return;

        if (textSelector == null) return;
        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();
        int textLen = selectedText.getText().length();

        if (start == end) {
            start = 0;
            end = selectedText.getText().length();
        }

        boolean isBold = isRangeStyled(selectedText.getFillEffects(), start, end);
        boolean isItalic = isRangeStyled(selectedText.getStrokeEffectsCopy(), start, end);
        boolean isUnderline = isRangeStyled(selectedText.getGlowEffectsCopy(), start, end);

        btnBold.setAlpha(isBold ? 1.0f : 0.5f);
        btnItalic.setAlpha(isItalic ? 1.0f : 0.5f);
        btnUnderline.setAlpha(isUnderline ? 1.0f : 0.5f);
    }

    /**
     * Returns true only if every index in [start,end) is in the set; an empty or inverted range
     * returns false. If the set holds indices 0 to 2, range [1,3) gives true and [1,4) fails at
     * index 3.
     */
    private boolean isRangeStyled(IntervalSet set, int start, int end) {
        if (start >= end) return false;
        for (int i = start; i < end; i++) {
            if (!set.contains(i)) return false;
        }
        return true;
    }

    @Override
    public ScrollView getScroller() {
        // Only a direct ScrollView parent of the root view counts; any other parent, or no view
        // yet, gives null.
        if (getView() != null && getView().getParent() instanceof ScrollView) {
            return (ScrollView) getView().getParent();
        }
        return null;
    }

    // Static accessors the listeners of this package call.

    public static void runUpdateButtonStates(StyleMenuFragment f) {
        // Each accessor runs the matching private handler on the given fragment, so a null
        // fragment throws NullPointerException.
        f.updateButtonStates();
    }

    public static void runApplyBold(StyleMenuFragment f) {
        f.applyBoldToSelection();
    }

    public static void runApplyItalic(StyleMenuFragment f) {
        f.applyItalicToSelection();
    }

    public static void runApplyUnderline(StyleMenuFragment f) {
        f.applyUnderlineToSelection();
    }

    public static void runClearStyles(StyleMenuFragment f) {
        f.clearStylesFromSelection();
    }
}
