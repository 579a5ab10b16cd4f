/*
 * Builds the colour options panel of the editor for the selected element, which is either a text
 * item or a sticker. For text and ordinary stickers, populateControls reads the element's fill
 * type, colour and gradient, snapshots them, and posts the creation of one UnifiedColorSelector.
 * That selector's change listener writes solid fills (mode 1) or gradient fills (mode 2) back into
 * the element, and the header's two-way switch chooses between those modes. Stickers with
 * passReady set get a hand-built panel instead: either a per-layer panel while the editor has a
 * part-edit layer, or a strip of swatches, one per source colour, that edits the sticker's
 * recolour map and re-renders it asynchronously. Each edit calls ensureTransaction before changing
 * the element and invalidateEditor afterwards, and the public static methods forward to the
 * private ones.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.svg.SvgUtils;
import app.util.ListUtils;

import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;
import com.talnedor.birthdayinvitation.view.SectionTitle;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;
import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColorMenuFragment extends BaseOptionFragment {

    private static final String TAG = "ColorMenuFragment";
    private static final String PERF_TAG = "ColorMenuPerf";

    private UnifiedColorSelector colorSelector;
    /**
     * Snapshot of the text's background effect set, taken by saveOriginalState and again by
     * updateForNewSelection; onDestroyView sets it back to null.
     */
    private IntervalSet originalColors;
    /**
     * Copy of the element's gradient at snapshot time, so later edits to the element's own
     * gradient object do not change what a reset restores.
     */
    private GradientSpec originalGradient;
    /**
     * Chooses between the text apply methods and the sticker apply methods in setupColorListener;
     * populateControls and updateForNewSelection set it from the element's type string.
     */
    private boolean isTextElement = false;

    /**
     * Sticker snapshot used by resetStickerToOriginalState; originalFillType is also filled for
     * text, while the other two keep the values from the last sticker.
     */
    private int originalFillType;
    private int originalStickerColor;
    private boolean originalTintEnabled;

    /**
     * Created only for text elements, and applyColorToSelection returns early while it is null, so
     * a solid pick on text needs this view to exist.
     */
    private TextSelectorView textSelector;

private SectionTitle sectionTitle;

    public static ColorMenuFragment newInstance() {
        return new ColorMenuFragment();
    }

    @Override
    public String getHeaderModeLeftText() {
        return getString(StringIds.color_color);
    }

    @Override
    public String getHeaderModeRightText() {
        return getString(StringIds.color_gradient);
    }

    @Override
    public int getHeaderModeInitialSelection() {
        // Index 0 is the solid-colour side of the header; populateColorSelectorInternal and
        // updateForNewSelection move it to the element's actual mode.
        return 0;
    }

    @Override
    public ScrollView getScroller() {
        // Returns the ScrollView only when the fragment's root view sits directly inside one, and
        // null otherwise; the text selector receives this value as its touch interceptor.
        if (getView() != null && getView().getParent() instanceof ScrollView) {
            return (ScrollView) getView().getParent();
        }
        return null;
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        // Hidden for passReady stickers, because their recolour and layer panels offer no choice
        // between solid and gradient.
        return !isSvgStickerSelected();
    }

    @Override
    public void onHeaderModeChanged(int selectedIndex) {
        // Header index 1 maps to gradient mode 2 and any other index to solid mode 1. For example,
        // tapping the right tab calls setColorState(2, current colour, current gradient), which
        // keeps both values so that switching back shows the same solid colour.
        if (colorSelector == null) return;
        // 1 = solid colour, 2 = gradient
        int targetMode = (selectedIndex == 1) ? 2 : 1;
        colorSelector.setColorState(targetMode, colorSelector.getCurrColor(), colorSelector.getCurrGradient());
        colorSelector.setFillType(targetMode);
    }

    /**
     * Same mapping as onHeaderModeChanged, but it reads the header's current selection, so the
     * selector follows whatever setHeaderModeChecked last set.
     */
    private void applyHeaderModeToSelector() {
        if (colorSelector == null) return;

        int fillMode;

        int selectedIndex = getSelectedSubTabIndex();

        if (selectedIndex == 1) {
            fillMode = 2;
        } else {
            fillMode = 1;
        }

        colorSelector.setColorState(
                fillMode,
                colorSelector.getCurrColor(),
                colorSelector.getCurrGradient()
        );

        colorSelector.setFillType(fillMode);
    }

    @Override
    public void onRefreshUI() {
        // A refresh re-reads the selection and updates the existing selector; it does not rebuild
        // the views.
        updateForNewSelection();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout buttonContainer) {
        long startTime = SystemClock.elapsedRealtime();

        StickerItem selected = getSelectedElement();
        // With nothing selected, no controls are added.
        if (selected == null) return;

        isTextElement = selected.type.equals("text");
        // The snapshot is taken before any UI exists, so a later reset restores the state the
        // element had when the panel opened.
        saveOriginalState();

        long saveEndTime = SystemClock.elapsedRealtime();

        // SVG sticker: per-part editing (when part-edit layer active) or whole recolor.
        if (!isTextElement) {
            EffectRenderer svg = getSelectedSticker();
            // passReady stickers take one of the custom panels and return here, and this path
            // never assigns colorSelector; the header callbacks therefore stop at their null
            // check.
            if (svg != null && svg.passReady) {
                LogoEditorView editor = callback != null ? callback.getEditorView() : null;
                // An active part-edit layer gets the per-layer panel; otherwise the
                // per-source-colour recolour panel is built.
                if (editor != null && editor.hasPartEditLayer()) {
                    buildSvgLayerUI(buttonContainer, svg, editor);
                } else {
                    buildSvgRecolorUI(buttonContainer, svg);
                }
                return;
            }
        }

        int fillType;
        int layerColor;
        GradientSpec props;

        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                fillType = text.getFillType();
                IntervalSet colors = text.getBgEffects();

                // Color from the background effects, else the layer color
                DimensionHolder firstEffect = colors.spans.size() > 0
                        ? (DimensionHolder) ListUtils.getFromEnd(1, colors.spans) : null;
                layerColor = firstEffect != null ? firstEffect.angle : text.getLayerIndex();
                props = text.getPosition();
            } else {
                // A text-typed selection without a TextItem falls back to solid white and no
                // gradient.
                fillType = 1;
                layerColor = Color.WHITE;
                props = null;
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                // These sticker fields are the same ones applyStickerColor and
                // applyStickerGradient write: blendMode holds the fill mode, tintIndex the solid
                // colour, and adjustments the gradient.
                fillType = sticker.blendMode;
                layerColor = sticker.tintIndex;
                props = sticker.adjustments;


            } else {
                fillType = 1;
                layerColor = Color.WHITE;
                props = null;
            }
        }

        // Use fillType and layerColor in the runnable
        final int finalFillType = fillType;
        final int finalLayerColor = layerColor;
        // The gradient is handed on as a copy, so the selector is never given the element's own
        // object.
        final GradientSpec finalProps = props != null ? props.copy() : null;
        final boolean finalIsText = isTextElement;

        // Building is deferred to the container's message queue, so populateColorSelectorInternal
        // runs after this call returns; by then the fragment may already have been detached, and
        // it checks for that first.
        buttonContainer.post(() -> populateColorSelectorInternal(true, finalFillType, finalLayerColor, finalProps, finalIsText, buttonContainer));

        long endTime = SystemClock.elapsedRealtime();
    }

    private void populateColorSelectorInternal(boolean animate, int fillType, int layerColor, GradientSpec props, boolean isText, LinearLayout buttonContainer) {
        // The posted build can run after the view is destroyed; in that case it does nothing.
        if (!isAdded() || getView() == null) return;

        // The selector is built once per view. Later selection changes go through
        // updateForNewSelection, which reuses it.
        if (colorSelector == null) {
            long selectorStart = SystemClock.elapsedRealtime();
            colorSelector = new UnifiedColorSelector(fillType, layerColor, requireContext(), props, animate);
            long selectorEnd = SystemClock.elapsedRealtime();

            View segHolder = colorSelector.findViewById(ViewIds.segment_holder);
            // The selector's own segment control is hidden, because the fragment's header switch
            // sets the mode instead.
            if (segHolder != null) segHolder.setVisibility(View.GONE);

            // Reset is offered only for stickers; for text, handleSelectorAction does nothing.
            colorSelector.setResetEnabled(!isText);
            colorSelector.setCustomColor(fillType, layerColor, props);

            // The selector's reset goes through ColorSelectorClickListener to handleSelectorAction;
            // a text selection is left as it is.
            colorSelector.setOnResetClickListener(new EditorCallbackHolder(this, isText));


            LogoEditorView editor = getEditorView();
            boolean isMulti = editor != null && editor.isMultiSelectMode();
            // In multi-select mode the header is forced to solid; otherwise fillType 2 selects
            // index 1. For example, a single sticker with fillType 2 gives index 1, and
            // applyHeaderModeToSelector then sets mode 2.
            int modeIndex = (isMulti) ? 0 : ((fillType == 2) ? 1 : 0);
            setHeaderModeChecked(modeIndex);
            applyHeaderModeToSelector();
            // Hands the editor's background holder and the editor itself to the selector when the
            // callback provides an editor.
            if (callback != null) {
                LogoEditorView logoEditor = callback.getEditorView();
                if (logoEditor != null) {
                    colorSelector.backgroundImageHolder = logoEditor.getBackgroundHolder();
                    colorSelector.logoEditor = logoEditor;
                }
            }

            // Text layout order is the colour selector, then a "selection" title, then the text
            // selector, centred with a 5 dp bottom margin.
            if (isText) {
                sectionTitle = new SectionTitle(requireContext(), getString(StringIds.selection));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.bottomMargin = dpToPixels(5);
                params.gravity = Gravity.CENTER;

                textSelector = new TextSelectorView(requireContext());
                textSelector.setShowBackground(true);
                textSelector.setParentTouchInterceptor(getScroller());
                // The selector is filled with the current text before it is added, so a range can
                // be picked as soon as it appears.
                updateTextSelectorContent();


                buttonContainer.addView(colorSelector);


                buttonContainer.addView(sectionTitle);
                buttonContainer.addView(textSelector, params);
            } else {
                buttonContainer.addView(colorSelector);
            }

// FORCE the selector to show correct state
            colorSelector.setColorState(fillType, layerColor, props);
            // The header mode is applied after the element's state, so the header wins. For
            // example, in multi-select a fillType of 2 is set first and then replaced by mode 1
            // from header index 0.
            applyHeaderModeToSelector();
            // The listener is attached last, so none of the state-setting calls above reach the
            // element through the apply methods of this listener.
            setupColorListener();

            long totalEnd = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the next view build a new selector, since
        // populateColorSelectorInternal builds only while colorSelector is null.
        super.onDestroyView();
        colorSelector = null;
        textSelector = null;
        sectionTitle = null;
        originalColors = null;
        originalGradient = null;
        isTextElement = false;
    }

    public void updateForNewSelection() {
        // If the callback, the editor or the selection is missing, the panel is left exactly as it
        // was.
        if (callback == null) return;
        LogoEditorView editor = callback.getEditorView();
        if (editor == null) return;

        StickerItem element = editor.getSelectedElement();
        if (element == null) return;

        // Reads the element the same way populateControls does, but also retakes the snapshot, so
        // a reset restores the state of the most recently selected element.
        isTextElement = element.type.equals("text");

        int fillMode;
        int layerColor;
        GradientSpec props = null;

        if (isTextElement) {
            TextItem text = editor.getSelectedText();
            if (text != null) {
                fillMode = text.getFillType();
                IntervalSet colors = text.getBgEffects();


                DimensionHolder el = colors.spans.size() > 0
                        ? (DimensionHolder) ListUtils.getFromEnd(1, colors.spans) : null;
                layerColor = el != null ? el.angle : text.getLayerIndex();
                GradientSpec tmpProps = text.getPosition();


                originalFillType = fillMode;
                // The effect set is stored as a copy here.
                originalColors = colors.copy();
                originalGradient = tmpProps != null ? tmpProps.copy() : null;
                props = tmpProps;

            } else {
                fillMode = 1;
                layerColor = Color.WHITE;
            }

            // Refreshes the range picker with the new text, but only once the text panel has been
            // built.
            if (textSelector != null) {
                updateTextSelectorContent();
            }


        } else {
            EffectRenderer sticker = editor.getSelectedSticker();
            if (sticker != null) {
                fillMode = sticker.blendMode;
                layerColor = sticker.tintIndex;
                GradientSpec tmpProps = sticker.adjustments;

                originalFillType = fillMode;
                originalStickerColor = layerColor;
                originalTintEnabled = sticker.hasEffects;
                originalGradient = tmpProps != null ? tmpProps.copy() : null;
                props = tmpProps;
            } else {
                fillMode = 1;
                layerColor = Color.WHITE;
            }
        }

        // If the posted build has not run yet, there is nothing to update; the build reads its own
        // values when it runs.
        if (colorSelector != null) {
            colorSelector.setColorState(fillMode, layerColor, props);
            colorSelector.setResetEnabled(!isTextElement);
            colorSelector.setCustomColor(fillMode, layerColor, props);
            // Unlike the first build, this path has no multi-select override: fillMode 2 always
            // moves the header to index 1.
            int modeIndex = (fillMode == 2) ? 1 : 0;
            setHeaderModeChecked(modeIndex);
            applyHeaderModeToSelector();
        }
    }

    /**
     * Shows the selected text's string in the range picker, so the solid-colour path can read the
     * selection offsets from it.
     */
    private void updateTextSelectorContent() {
        TextItem selected = this.getSelectedText();
        if (selected != null) {

            TextSelectorView selector = this.textSelector;
            if (selector != null) {

                selector.applyText(selected.getText());
            }

        }
    }

    private void setupColorListener() {
        if (colorSelector == null) return;
        // Routing is decided at the time of each change: isTextElement picks text or sticker, and
        // fillType 2 picks gradient while anything else picks solid.
        colorSelector.setOnColorChangeListener((fillType, color, gradient) -> {
            if (isTextElement) {
                if (fillType == 2) {
                    applyGradientToText(gradient);
                } else {
                    applyColorToSelection(color);
                }
            } else {
                if (fillType == 2) {
                    applyStickerGradient(gradient);
                } else {
                    applyStickerColor(color);
                }
            }
        });
    }

    /**
     * For text, copies fill type, effect set and gradient; for stickers, fill type, tint colour,
     * tint flag and gradient. The fields of the other kind keep their earlier values.
     */
    private void saveOriginalState() {
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                originalFillType = text.getFillType();
                originalColors = text.getBgEffects();
                originalGradient = text.getPosition() != null ? text.getPosition().copy() : null;
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                originalFillType = sticker.blendMode;
                originalStickerColor = sticker.tintIndex;
                originalTintEnabled = sticker.hasEffects;
                originalGradient = sticker.adjustments != null ? sticker.adjustments.copy() : null;
            }
        }
    }

    /**
     * Colours a character range of the text by appending a background effect span, and switches
     * the text to solid fill.
     */
    private void applyColorToSelection(int newColor) {
        TextItem selected = getSelectedText();

        // Without a range picker there are no selection offsets to read, so a solid pick changes
        // nothing.
        if (selected == null || textSelector == null) {

            return;
        }
        // The transaction is opened before any field changes, as in every apply and reset method
        // in this class.
        ensureTransaction();

        int start = textSelector.getSelectionStart();
        int end = textSelector.getSelectionEnd();

        // IDENTIFY TARGET RANGE
        if (start == end) {
            start = 0;
            end = selected.getText().length();
        }

        // Drops inverted ranges and ranges past the end. For example, start 3 and end 8 on a
        // 5-character text returns before anything is changed.
        if (start >= end || end > selected.getText().length()) return;

        selected.setFillType(1);

        // APPLY BACKGROUND EFFECT
        synchronized (selected.lock) {
            int safeStart = Math.max(0, start);
            int safeEnd = Math.min(selected.text.length(), end);
            if (safeStart < safeEnd) {
                selected.bgEffects.add(new DimensionHolder(safeStart, safeEnd, newColor));
                selected.dirty = true;

            }
        }

        // A fully transparent colour over the whole text also becomes the layer colour
        if (android.graphics.Color.alpha(newColor) == 0 && start == 0 && end == selected.getText().length()) {
            selected.setLayerIndex(newColor);
        }
        boolean isTexturedTiled = false;
        // The locked and textureTiled flags are read together under the lock; only when both are
        // set is the texture re-applied in solid mode with the new colour, keeping its tiled
        // setting.
        synchronized (selected.lock){
            isTexturedTiled =  selected.locked && selected.textureTiled;
        }

        if (isTexturedTiled){
            selected.setTexture(1,newColor,null, selected.isTextureTiled());
         }
        // The item is marked dirty and the editor invalidated so the new span is drawn.
        selected.markDirty();
        invalidateEditor();

    }

    /**
     * A gradient applies to the whole text; no range is read from the selector.
     */
    private void applyGradientToText(GradientSpec props) {
        TextItem selected = getSelectedText();
        if (selected == null) return;
        ensureTransaction();

        selected.setPositionAndFill(props);

        boolean isTexturedTiled = false;
        synchronized (selected.lock){
            isTexturedTiled =  selected.locked && selected.textureTiled;
        }
        // A locked, tiled texture is re-applied in gradient mode with colour 0 and the new
        // gradient.
        if (isTexturedTiled){
            selected.setTexture(2,0,props, selected.isTextureTiled());
        }
        selected.markDirty();
        invalidateEditor();
    }

    // ==================== STICKER METHODS ====================
    private void applyStickerColor(int newColor) {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();
        sticker.blendMode = 1;
        sticker.tintIndex = newColor;
        sticker.hasEffects = true;

        invalidateEditor();
    }

    /**
     * Gradient tint: sets mode 2 and hands the gradient to setShadowSettings; tintIndex is kept,
     * so a later switch back to solid still has the earlier colour.
     */
    private void applyStickerGradient(GradientSpec props) {
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();
        sticker.blendMode = 2;
        sticker.setShadowSettings(props);

        invalidateEditor();
    }

    /**
     * Reset sticker to its original colour state
     */
    private void resetStickerToOriginalState() {
        // Restores the snapshot from saveOriginalState or updateForNewSelection. The gradient is
        // copied again, so repeated resets all start from the same unchanged snapshot; the
        // selector is then moved to the restored values.
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();

        // Restore fill properties
        sticker.blendMode = originalFillType;
        sticker.tintIndex = originalStickerColor;
        sticker.hasEffects = originalTintEnabled;

        // Restore the original gradient
        sticker.setShadowSettings(originalGradient != null ? originalGradient.copy() : null);

        // Apply changes
        invalidateEditor();

        // Update UI to reflect restored state
        if (colorSelector != null) {
            colorSelector.setColorState(originalFillType, originalStickerColor, originalGradient);
            colorSelector.setResetEnabled(true);
            colorSelector.setCustomColor(originalFillType, originalStickerColor, originalGradient);
        }
    }

    /**
     * Remove all tint/colorization from sticker
     */
    private void resetStickerColor() {
        // Sets solid mode, turns tinting off and clears the gradient, while tintIndex keeps its
        // last value.
        EffectRenderer sticker = getSelectedSticker();
        if (sticker == null) return;

        ensureTransaction();

        sticker.blendMode = 1;
        sticker.hasEffects = false;
        sticker.setShadowSettings(null);

        invalidateEditor();
    }

    // ==================== HELPER METHODS ====================


    /**
     * Check if the selected element is an SVG sticker
     */
    private boolean isSvgStickerSelected() {
        // Text never counts; a sticker counts only when its passReady flag is set.
        StickerItem selected = getSelectedElement();
        if (selected == null || "text".equals(selected.type)) return false;

        EffectRenderer sticker = getSelectedSticker();
        return sticker != null && sticker.passReady;
    }

    // ==================== SVG RECOLOR UI ====================

    /** Part-edit editor: header row (layer swatch + label + All colours), action buttons,
     *  then the slider panel. */
    private void buildSvgLayerUI(LinearLayout parent, EffectRenderer svg, LogoEditorView editor) {
        // Builds, in order, a header row, a horizontally scrolling row of action buttons and a
        // colour panel. Each control acts on the editor's current part-edit layer.
        Context ctx = parent.getContext();

        // Header row: layer swatch | label | All colours
        Integer initial = editor.getPartEditLayerFill();
        // The layer fill can be null, in which case black is shown; the alpha is always forced
        // opaque. For example, fill 0x3366CC becomes 0xFF3366CC and null becomes 0xFF000000.
        int displayColor = 0xFF000000 | (initial != null ? initial : 0);
        LinearLayout header = new LinearLayout(ctx);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 12), dp(ctx, 6));

        View swatch = new View(ctx);
        LinearLayout.LayoutParams swLp = new LinearLayout.LayoutParams(dp(ctx, 30), dp(ctx, 30));
        swLp.rightMargin = dp(ctx, 10); swatch.setLayoutParams(swLp);
        paintSwatch(swatch, displayColor, true);

        TextView label = new TextView(ctx);
        label.setText("Selected layer");
        label.setTextSize(14);
        label.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView allColours = pillButton(ctx, "All colours");
        header.addView(swatch); header.addView(label); header.addView(allColours);
        parent.addView(header);

        // Slider panel for the selected layer's fill
        UnifiedColorSelector panel = new UnifiedColorSelector(
                1, 0xFF000000 | (initial != null ? initial : 0),
                ctx, null, false);
        View segHolder = panel.findViewById(ViewIds.segment_holder);
        if (segHolder != null) segHolder.setVisibility(View.GONE);
        panel.backgroundImageHolder = editor.getBackgroundHolder();
        panel.logoEditor = editor;
        panel.setOnColorChangeListener((fillType, color, gradient) -> {
            // Only the RGB part is stored on the layer. For example, a pick of 0x80FF0000 stores
            // 0xFF0000, and the swatch is painted 0xFFFF0000.
            editor.setPartEditLayerFill(0xFFFFFF & color);
            paintSwatch(swatch, 0xFF000000 | color, true);
        });

        // Action row: transparent, reset, hide and delete for the selected layer
        LinearLayout applyRow = new LinearLayout(ctx);
        applyRow.setOrientation(LinearLayout.HORIZONTAL);
        applyRow.setPadding(dp(ctx, 14), 0, dp(ctx, 14), dp(ctx, 8));
        TextView transparent = pillButton(ctx, "Transparent");
        TextView reset = pillButton(ctx, "Reset");
        TextView hide = pillButton(ctx, "Hide");
        TextView delete = pillButton(ctx, "Delete");
        // Every button except the first gets an 8 dp left margin.
        for (TextView b : new TextView[]{reset, hide, delete}) {
            LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bl.leftMargin = dp(ctx, 8); b.setLayoutParams(bl);
        }
        applyRow.addView(transparent); applyRow.addView(reset);
        applyRow.addView(hide); applyRow.addView(delete);
        HorizontalScrollView applyScroll = new HorizontalScrollView(ctx);
        applyScroll.setHorizontalScrollBarEnabled(false);
        applyScroll.addView(applyRow);
        parent.addView(applyScroll);
        parent.addView(panel);

        // Leaves part editing and shows the whole-sticker recolour UI.
        Runnable rebuild = new Runnable() {
            @Override
            public void run() {
                exitPartEditAndRebuildRecolor(ColorMenuFragment.this, editor, parent, svg);
            }
        };

        allColours.setOnClickListener(v -> rebuild.run());
        transparent.setOnClickListener(v -> {
            editor.setPartEditLayerTransparent();
            // 0x7F000000 is the marker that paintSwatch draws as a light grey circle.
            paintSwatch(swatch, 0x7F000000, true);
        });
        reset.setOnClickListener(v -> {
            editor.resetPartEditLayer();
            Integer fill = editor.getPartEditLayerFill();
            // The fill is read back after the editor resets the layer, and both the swatch and the
            // panel follow it, with null shown as black.
            int resetColor = (fill != null ? fill : 0) | 0xFF000000;
            paintSwatch(swatch, resetColor, true);
            panel.setColorState(1, resetColor, null);
        });
        hide.setOnClickListener(v -> {
            editor.hidePartEditLayer();
            rebuild.run();
        });
        delete.setOnClickListener(v -> {
            editor.deletePartEditLayer();
            rebuild.run();
        });
    }

    /**
     * The 0x7F000000 marker is drawn as light grey with a grey ring rather than as its own colour;
     * a selected swatch gets a thicker 3 dp purple ring. The colour is kept in the tag so
     * swatchColor can repaint the swatch later.
     */
    private void paintSwatch(View v, int color, boolean selected) {
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        gd.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        if (color == 0x7F000000) {
            gd.setColor(0xFFF0F0F0);
            gd.setStroke(dp(v.getContext(), selected ? 3 : 2), selected ? 0xFF8B3DFF : 0xFFBBBBBB);
        } else {
            gd.setColor(color);
            gd.setStroke(dp(v.getContext(), selected ? 3 : 2), selected ? 0xFF8B3DFF : 0xFFDDDDDD);
        }
        v.setBackground(gd);
        v.setTag(color);
    }

    /**
     * Converts dp to pixels with rounding; for example, 16 dp at density 2.75 gives 44 px.
     */
    private static int dp(Context c, float d) {
        return Math.round(d * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a rounded, grey, clickable text button; each caller sets its own layout parameters
     * and click action.
     */
    private TextView pillButton(Context ctx, String text) {
        TextView b = new TextView(ctx);
        b.setText(text);
        b.setTextSize(13);
        b.setTextColor(0xFF333333);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dp(ctx, 16), dp(ctx, 8), dp(ctx, 16), dp(ctx, 8));
        android.graphics.drawable.GradientDrawable pill = new android.graphics.drawable.GradientDrawable();
        pill.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        pill.setCornerRadius(dp(ctx, 18));
        pill.setColor(0xFFEFEFEF);
        pill.setStroke(dp(ctx, 1), 0xFFCCCCCC);
        b.setBackground(pill);
        b.setClickable(true);
        return b;
    }

    /**
     * Whole-sticker colour editing: one swatch per source colour; picking a colour
     * recolours that source colour everywhere in the art.
     */
    public static void exitPartEditAndRebuildRecolor(ColorMenuFragment f, LogoEditorView editor, LinearLayout parent, EffectRenderer svg) {
        // Leaves part editing, removes every child of the container, and builds the recolour panel
        // in the same container.
        editor.exitSvgPartEdit(); parent.removeAllViews();
        f.buildSvgRecolorUI(parent, svg);
    }

    /**
     * Builds a header, one swatch per colour found in the SVG source, an action row and a shared
     * colour selector. Edits go into the sticker's options map, which maps each source colour to a
     * replacement RGB value or to the 0x7F000000 marker.
     */
    private void buildSvgRecolorUI(LinearLayout parent, EffectRenderer svg) {
        Context ctx = parent.getContext();
        // Colours found in the SVG source.
        ArrayList<Integer> keys = SvgUtils.extractColors(svg.sourceName);
        // If the sticker has no map yet, a new one is stored on it, so every edit made here stays
        // with the sticker.
        Map<Integer, Integer> recolor = svg.options != null ? svg.options : new LinkedHashMap<>();
        svg.options = recolor;

        TextView phrase = new TextView(ctx);
        phrase.setText("SVG colours");
        phrase.setTextSize(14);
        LinearLayout.LayoutParams phLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        phrase.setLayoutParams(phLp);
        LinearLayout header = new LinearLayout(ctx);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 12), dp(ctx, 4));
        header.addView(phrase);
        parent.addView(header);

        // With no colours found, only a message follows the header, and none of the controls are
        // built.
        if (keys.isEmpty()) {
            TextView none = new TextView(ctx);
            none.setText("This SVG has no editable colours.");
            none.setPadding(dp(ctx, 16), dp(ctx, 8), dp(ctx, 16), dp(ctx, 12));
            parent.addView(none);
            return;
        }

        // Horizontal scrollable swatch strip
        HorizontalScrollView hScroll = new HorizontalScrollView(ctx);
        hScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout strip = new LinearLayout(ctx);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setPadding(dp(ctx, 10), dp(ctx, 6), dp(ctx, 10), dp(ctx, 10));
        hScroll.addView(strip);
        parent.addView(hScroll);

        // The selected source colour is held in a one-element array so the click lambdas can
        // change it; it starts at the first key.
        final int[] sel = new int[]{keys.get(0)};
        final ArrayList<View> swatches = new ArrayList<>();

        // Shared selector — created once, reused across all swatches
        int initColor = recolor.containsKey(keys.get(0)) ? recolor.get(keys.get(0)) : keys.get(0);
        UnifiedColorSelector selector = new UnifiedColorSelector(
                1, 0xFF000000 | initColor, ctx, null, false);
        View segHolder = selector.findViewById(ViewIds.segment_holder);
        if (segHolder != null) segHolder.setVisibility(View.GONE);
        if (callback != null) {
            LogoEditorView ed = callback.getEditorView();
            if (ed != null) {
                selector.backgroundImageHolder = ed.getBackgroundHolder();
                selector.logoEditor = ed;
            }
        }


        for (int i = 0; i < keys.size(); i++) {
            final int key = keys.get(i);
            // For swatch fill, show applied colour if overridden, else original
            int swatchColor = recolor.containsKey(key) ? recolor.get(key) : key;

            final View swatch = new View(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(ctx, 42), dp(ctx, 42));
            lp.setMargins(dp(ctx, 6), dp(ctx, 2), dp(ctx, 6), dp(ctx, 2));
            swatch.setLayoutParams(lp);
            // The transparent marker is drawn as is, and any other colour is forced opaque; the
            // first swatch starts highlighted.
            paintSwatch(swatch, swatchColor == 0x7F000000 ? swatchColor : 0xFF000000 | swatchColor, i == 0);

            final int fi = i;
            // A click selects this key, repaints every swatch from its tag with only this one
            // highlighted, and moves the selector to the key's current colour.
            swatch.setOnClickListener(v -> {
                sel[0] = key;
                for (int j = 0; j < swatches.size(); j++) {
                    paintSwatch(swatches.get(j), swatchColor(swatches.get(j)), j == fi);
                }
                // Always show resolved (possibly overridden) colour
                int displayResolved = recolor.containsKey(key) ? recolor.get(key) : key;
                selector.setColorState(1, 0xFF000000 | displayResolved, null);
            });


            strip.addView(swatch);
            swatches.add(swatch);
        }

        selector.setOnColorChangeListener((fillType, color, gradient) -> {
            // Picking a colour whose RGB equals the source colour removes the override; any other
            // pick is stored. For example, for key 0xFF0000, a pick of 0xFFFF0000 removes the
            // entry, while 0xFF00FF00 stores 0x00FF00.
            int k = sel[0];
            int rgb = color & 0xFFFFFF;
            ensureTransaction();
            if (rgb == (0xFFFFFF & k)) {
                recolor.remove(k);
            } else {
                recolor.put(k, rgb);
            }
            // Repaints every swatch whose key equals the selected one, then re-renders the sticker
            // with the updated map.
            for (int i = 0; i < swatches.size(); i++)
                if (keys.get(i) == k) paintSwatch(swatches.get(i), 0xFF000000 | color, true);
            reRenderSvg(svg, recolor);
        });


        // Apply row
        LinearLayout applyRow = new LinearLayout(ctx);
        applyRow.setOrientation(LinearLayout.HORIZONTAL);
        applyRow.setPadding(dp(ctx, 12), 0, dp(ctx, 12), dp(ctx, 10));
        View transparentBtn = pillButton(ctx, "Transparent");
        View resetBtn = pillButton(ctx, "Reset all");
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bp.leftMargin = dp(ctx, 10); resetBtn.setLayoutParams(bp);
        applyRow.addView(transparentBtn); applyRow.addView(resetBtn);
        // Inserted at index 2, after the header (0) and the swatch strip (1), so it sits above the
        // selector added last.
        parent.addView(applyRow, 2);


        transparentBtn.setOnClickListener(v -> {
            // Stores the marker for the selected key and repaints its swatch; the selector itself
            // is not moved.
            int k = sel[0];
            ensureTransaction();
            recolor.put(k, 0x7F000000); // visually transparent
            for (int i = 0; i < swatches.size(); i++)
                if (keys.get(i) == k) paintSwatch(swatches.get(i), 0x7F000000, true);
            reRenderSvg(svg, recolor);
        });

        resetBtn.setOnClickListener(v -> {
            // Clears every override, repaints each swatch in its source colour, and moves both the
            // selection and the selector back to the first key before re-rendering.
            ensureTransaction();
            recolor.clear();
            for (int i = 0; i < swatches.size(); i++)
                paintSwatch(swatches.get(i), 0xFF000000 | keys.get(i), i == 0);
            sel[0] = keys.get(0);
            selector.setColorState(1, 0xFF000000 | keys.get(0), null);
            reRenderSvg(svg, recolor);
        });


        parent.addView(selector);
    }

    /**
     * Reads the colour that paintSwatch stored in the tag; an untagged view falls back to opaque
     * grey 0xFF888888.
     */
    private int swatchColor(View v) {
        Object tag = v.getTag(); // stored via paintSwatch
        return tag instanceof Integer ? (int) tag : 0xFF888888;
    }

    /** Re-renders the SVG with the recolour map and updates the preview when ready. */
    private void reRenderSvg(final EffectRenderer svg, final Map<Integer, Integer> recolor) {
        // A missing or empty source name skips both jobs. Otherwise two asynchronous jobs start,
        // one producing a bitmap (with 2560 passed in) and one producing a parsed SVG. Each result
        // is applied only when it is non-null, followed by a redraw, and the order of completion
        // is not fixed.
        final String name = svg.sourceName;
        if (name == null || name.isEmpty()) return;
        SvgUtils.renderSvgAsync(name, 2560, recolor, (Bitmap bitmap) -> {
            if (bitmap != null) {
                svg.setRenderedBitmap(bitmap);
                invalidateEditor();
            }
        });
        SvgUtils.extractColorsAsync(name, recolor, (SVG rendered) -> {
            if (rendered != null) {
                svg.renderedSvg = rendered;
                invalidateEditor();
            }
        });
    }

    // Static accessors the listeners of this package call.
    public static void applyColorFromMenu(ColorMenuFragment f, int a0) {
        // Lets other classes in the package reach the private apply methods through a fragment
        // reference.
        f.applyColorToSelection(a0);
    }

    public static void applyGradientFromMenu(ColorMenuFragment f, GradientSpec a0) {
        f.applyGradientToText(a0);
    }

    public static void applyStickerColorFromMenu(ColorMenuFragment f, int a0) {
        f.applyStickerColor(a0);
    }

    public static void applyStickerGradientFromMenu(ColorMenuFragment f, GradientSpec a0) {
        f.applyStickerGradient(a0);
    }

    // The colour listeners of the SVG part and recolour panels (their R8 classes) call these.
    public static void applyPartEditFill(ColorMenuFragment f, LogoEditorView editor, View swatch, int fillType, int color, GradientSpec gradient) {
        // Same steps as the colour listener in buildSvgLayerUI: store the RGB value on the layer,
        // then paint the swatch opaque.
        editor.setPartEditLayerFill(0xFFFFFF & color);
        f.paintSwatch(swatch, 0xFF000000 | color, true);
    }

    public static void setPartEditTransparent(ColorMenuFragment f, LogoEditorView editor, View swatch, View v) {
        editor.setPartEditLayerTransparent();
        f.paintSwatch(swatch, 0x7F000000, true);
    }

    public static void resetPartEditLayerUi(ColorMenuFragment f, LogoEditorView editor, View swatch, UnifiedColorSelector panel, View v) {
        // Same steps as the Reset button in buildSvgLayerUI.
        editor.resetPartEditLayer();
        Integer fill = editor.getPartEditLayerFill();
        int resetColor = (fill != null ? fill : 0) | 0xFF000000;
        f.paintSwatch(swatch, resetColor, true);
        panel.setColorState(1, resetColor, null);
    }

    /** A recolour pick: the source colour's own RGB removes the override, any other is stored. */
    public static void applySvgColorChange(ColorMenuFragment f, int[] sel, Map recolor, ArrayList swatches, ArrayList keys,
            EffectRenderer svg, int fillType, int color, GradientSpec gradient) {
        // Same logic as the selector listener in buildSvgRecolorUI, with raw collections; each key
        // is cast to Integer before it is compared with the selected key.
        int k = sel[0];
        int rgb = color & 0xFFFFFF;
        f.ensureTransaction();
        if (rgb == (0xFFFFFF & k)) {
            recolor.remove(k);
        } else {
            recolor.put(k, rgb);
        }
        for (int i = 0; i < swatches.size(); i++)
            if ((Integer) keys.get(i) == k) f.paintSwatch((View) swatches.get(i), 0xFF000000 | color, true);
        f.reRenderSvg(svg, recolor);
    }

    public static void populateColorSelector(ColorMenuFragment f, int fillType, int layerColor, GradientSpec props, boolean isText, LinearLayout container) {
        // Builds the selector with animation on, as the posted build in populateControls does.
        f.populateColorSelectorInternal(true, fillType, layerColor, props, isText, container);
    }

    public static void applyRenderedSvg(ColorMenuFragment f, EffectRenderer svg, SVG rendered) {
        // Null results are ignored, leaving the previous parsed SVG in place.
        if (rendered != null) {
            svg.renderedSvg = rendered;
            f.invalidateEditor();
        }
    }

    public static void onSvgBitmapRendered(ColorMenuFragment f, EffectRenderer svg, Bitmap bitmap) {
        // Null bitmaps are ignored, leaving the previous rendering in place.
        if (bitmap != null) {
            svg.setRenderedBitmap(bitmap);
            f.invalidateEditor();
        }
    }

    public static boolean isTextElementSelected(ColorMenuFragment f) {
        // Answers from the current selection through getSelectedText, not from the isTextElement
        // field.
        return f.getSelectedText() != null;
    }

    /** The selector's reset: a sticker goes back to the colours it had when the panel opened. */
    public static void handleSelectorAction(ColorMenuFragment f, Object target) {
        // The target argument is not read; whenever a text item is selected, the reset does
        // nothing.
        if (f.getSelectedText() == null) f.resetStickerToOriginalState();
    }

    /** The part panel's Hide and Delete: the layer change, then the rebuild of the recolour UI. */
    public static void hidePartEditLayerAndRun(LogoEditorView editor, Runnable rebuild, View v) {
        // The layer change comes before the rebuild, so the recolour panel is built after the
        // layer has been hidden.
        editor.hidePartEditLayer();
        rebuild.run();
    }

    public static void deletePartEditLayerAndRun(LogoEditorView editor, Runnable rebuild, View v) {
        // The layer is deleted before the rebuild, for the same reason.
        editor.deletePartEditLayer();
        rebuild.run();
    }
}
