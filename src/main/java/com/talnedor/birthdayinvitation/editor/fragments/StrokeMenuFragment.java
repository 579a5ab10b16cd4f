/*
 * Builds and runs the stroke (outline) options panel for the element selected in the editor,
 * covering both text items and sticker items. populateControls reads the current stroke state and
 * creates a toggle, a color selector and a width slider. It places them in three groups, and
 * showGroup switches between those groups as the header tab changes. User edits go through
 * applyStrokeEnabled, applyStrokeWidth and applyStrokeColor, which write to the TextItem or
 * EffectRenderer and redraw the editor. For stickers the outline is also re-rendered from SVG on a
 * background thread, and applySvgStrokeResult stores the result back on the sticker.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import com.talnedor.birthdayinvitation.R;
import app.svg.BitmapLruCache;
import app.svg.ScaledSvg;
import app.svg.SvgRenderTask;
import app.svg.SvgUtils;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public class StrokeMenuFragment extends BaseOptionFragment {

    private static final String TAG = "StrokeMenuFragment";

    /**
     * Header tab indices. TAB_GRADIENT exists only when the selected element is text, and in that
     * case the size tab moves from index 2 to index 3 (see sizeTabIndex).
     */
    private static final int TAB_BORDER = 0;
    private static final int TAB_COLOR = 1;
    private static final int TAB_GRADIENT = 2;

    private OptionToggle enableToggle;
    private UnifiedColorSelector colorSelector;

    private OptionLabel widthLabel;
    private SliderUI widthSlider;
    private LinearLayout strokeControlsContainer;
    /**
     * Set from the selected element's type in populateControls and onRefreshUI. Every apply method
     * branches on it to choose the text model or the sticker model.
     */
    private boolean isTextElement = false;

    /**
     * Snapshot of the stroke settings, taken by saveOriginalState when the panel is populated.
     * Text and sticker values are kept in separate fields, and only the set matching isTextElement
     * is filled.
     */
    private int originalTextStrokeWidth;
    private boolean originalStickerStrokeEnabled;
    private float originalStickerStrokeWidth;
    private int originalStickerStrokeColor;
    private boolean originalTextStrokeEnabled;
    private int originalTextStrokeColor;
    private int originalTextStrokeFillType;
    private GradientSpec originalTextStrokeGradient;

    /**
     * Per-tab containers created by addGroup. showGroup makes at most one of them visible for any
     * mode.
     */
    private LinearLayout groupBorder;
    private LinearLayout groupColor;
    private LinearLayout groupSize;

    public static StrokeMenuFragment newInstance() {
        return new StrokeMenuFragment();
    }

    @Override
    public String[] getSubTabTitles() {
        // Text gets four titles, including Gradient, and stickers get three. The order must match
        // TAB_BORDER, TAB_COLOR, TAB_GRADIENT and sizeTabIndex, because showGroup maps the
        // selected index using those values.
        if (strokeSupportsGradient()) {
            return new String[]{
                    getString(R.string.action_stroke),
                    getString(R.string.action_color),
                    getString(R.string.color_gradient),
                    getString(R.string.action_size)
            };
        }
        return new String[]{
                getString(R.string.action_stroke),
                getString(R.string.action_color),
                getString(R.string.action_size)
        };
    }

    @Override
    public int getHeaderModeInitialSelection() {
        return TAB_BORDER;
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        return true;
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        StickerItem item = getSelectedElement();
        if (item == null) return;

        // Must be set before saveOriginalState runs, because that method branches on it.
        isTextElement = item.type.equals("text");
        saveOriginalState();

        // Defaults used unless the element overrides them: disabled, width 0, opaque black
        // (-16777216 is 0xFF000000) and solid fill type 1.
        boolean enabled = false;
        int width = 0;
        int color = -16777216;
        int fillType = 1;
        GradientSpec gradient = null;

        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text == null) return;
            // For text, the isGradient flag serves as the stroke-enabled flag and the outline
            // width is truncated to an int. getBackgroundColor and getScale supply the stroke
            // color and gradient.
            enabled = text.isGradient();
            width = (int) text.getOutlineWidth();
            color = text.getBackgroundColor();
            fillType = text.getOutlineStyle();
            gradient = text.getScale();
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker == null) return;
            // When the sticker has pending state, stroke width and color are read from it and
            // enabled is inferred from width > 0, so a strokeWidth of 0 gives an unchecked toggle.
            // Otherwise the glow fields are used.
            if (sticker.stateDirty && sticker.state != null) {
                width = sticker.state.getInt("strokeWidth", 0);
                enabled = width > 0;
                color = sticker.state.getInt("strokeColor", -16777216);
            } else {
                enabled = sticker.glowEnabled;
                width = (int) sticker.glowRadius;
                color = sticker.glowColor;
            }
            fillType = 1;
        }

        // Toggling shows or hides strokeControlsContainer and writes the enabled flag to the
        // model.
        enableToggle = new OptionToggle(
                requireContext(),
                enabled,
                (toggle, isChecked) -> {
                    if (strokeControlsContainer != null) {
                        strokeControlsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                    applyStrokeEnabled(isChecked);
                }
        );
        enableToggle.setToggleLabel(getString(R.string.option_label_stroke_width));

        strokeControlsContainer = new LinearLayout(requireContext());
        strokeControlsContainer.setOrientation(LinearLayout.VERTICAL);
        strokeControlsContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);

        colorSelector = new UnifiedColorSelector(fillType, color, requireContext(), gradient, isTextElement);

        // Gives the selector the editor view and its background holder, but only when the host
        // callback and its editor view are both present.
        if (callback != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                colorSelector.backgroundImageHolder = editorView.getBackgroundHolder();
                colorSelector.logoEditor = editorView;
            }
        }

        colorSelector.setOnColorChangeListener((type, newColor, newGradient) -> {
            applyStrokeColor(type, newColor, newGradient, true);
        });

        widthLabel = new OptionLabel(requireContext(), getString(R.string.option_label_stroke_width), true, width, 3);
        // The slider range differs by element: text goes up to dpToPixels(25), and stickers go up
        // to a fixed 20.
        int maxWidthValue = isTextElement ? dpToPixels(25) : 20;
        widthSlider = new SliderUI(requireContext(), 0, maxWidthValue, width);
        widthSlider.setNotifyValueChange(BlurSeekListener.onValue(value -> {
            if (widthLabel != null) {
                widthLabel.setValue(value);
            }
            applyStrokeWidth(value);
            // applyStrokeWidth does not re-render the sticker outline, so the outline is rebuilt
            // here after each width change.
            if (!isTextElement) {
                rebuildSvgStroke(getSelectedSticker());
            }
        }));

        // Groups are added in tab order and start hidden. The showGroup(TAB_BORDER) call at the
        // end reveals only the toggle group.
        groupBorder = addGroup(container);
        groupColor = addGroup(container);
        groupSize = addGroup(container);

        groupBorder.addView(enableToggle);
        groupColor.addView(colorSelector);
        groupSize.addView(widthLabel);
        groupSize.addView(widthSlider);

        container.addView(strokeControlsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        showGroup(TAB_BORDER);
    }

    @Override
    public void onHeaderModeChanged(int newMode) {
        showGroup(newMode);
    }

    @Override
    public void onRefreshUI() {
        StickerItem item = getSelectedElement();
        if (item == null) return;
        // Re-reads the same values as populateControls and pushes them into the existing controls
        // without recreating them. Controls that have not been built yet are skipped.
        isTextElement = "text".equals(item.type);
        boolean enabled = false;
        int width = 0;
        int color = -16777216;
        int fillType = 1;
        GradientSpec gradient = null;
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text == null) return;
            enabled = text.isGradient();
            width = (int) text.getOutlineWidth();
            color = text.getBackgroundColor();
            fillType = text.getOutlineStyle();
            gradient = text.getScale();
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker == null) return;
            if (sticker.stateDirty && sticker.state != null) {
                width = sticker.state.getInt("strokeWidth", 0);
                enabled = width > 0;
                color = sticker.state.getInt("strokeColor", -16777216);
            } else {
                enabled = sticker.glowEnabled;
                width = (int) sticker.glowRadius;
                color = sticker.glowColor;
            }
            fillType = 1;
        }
        if (enableToggle != null) {
            enableToggle.setToggleChecked(enabled);
            if (strokeControlsContainer != null) {
                strokeControlsContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
        if (widthSlider != null) {
            int safe = width;
            widthSlider.setBarValue(safe);
        }
        if (widthLabel != null) {
            widthLabel.setValue(width);
        }
        if (colorSelector != null) {
            colorSelector.setColorState(fillType, color, gradient);
        }
    }

    @Override
    public void onResetAction() {
        // Resets the model to disabled, width 2, solid opaque black and no gradient, then sets the
        // controls to the same values.
        ensureTransaction();
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                text.setGradientEnabled(false);
                text.setOutlineWidth(2.0f);
                text.setOutlineStyle(1);
                text.setBackgroundColor(-16777216);
                text.setScale(null);
                text.markDirty();
                invalidateEditor();
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                sticker.setGlowEnabled(false);
                sticker.setGlowRadius(2.0f);
                sticker.setGlowColor(-16777216);
                invalidateEditor();
            }
        }
        // These UI values mirror the defaults written to the model above, so both must change
        // together.
        if (enableToggle != null) enableToggle.setToggleChecked(false);
        if (strokeControlsContainer != null) strokeControlsContainer.setVisibility(View.GONE);
        if (widthSlider != null) widthSlider.setBarValue(2);
        if (widthLabel != null) widthLabel.setValue(2);
        if (colorSelector != null) colorSelector.setColorState(1, -16777216, null);
    }

    private LinearLayout addGroup(LinearLayout container) {
        LinearLayout group = new LinearLayout(container.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden and full width. Only showGroup changes a group's visibility after this.
        group.setVisibility(View.GONE);
        container.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return group;
    }

    private void showGroup(int mode) {
        // Does nothing until populateControls has created the groups.
        if (groupBorder == null) return;
        // For text, mode 2 shows groupColor in gradient mode and mode 3 shows groupSize. For a
        // sticker, strokeSupportsGradient is false, so mode 2 equals sizeTabIndex and shows
        // groupSize instead.
        boolean isGradient = strokeSupportsGradient() && mode == TAB_GRADIENT;
        boolean isColor = mode == TAB_COLOR;
        groupBorder.setVisibility(mode == TAB_BORDER ? View.VISIBLE : View.GONE);
        groupColor.setVisibility(isColor || isGradient ? View.VISIBLE : View.GONE);
        groupSize.setVisibility(mode == sizeTabIndex() ? View.VISIBLE : View.GONE);
        if (isColor || isGradient) {
            if (colorSelector != null) {
                // fill type 2 = gradient, 1 = solid color
                int targetFill = isGradient ? 2 : 1;
                // The current color and gradient are passed back, so switching between the Color
                // and Gradient tabs changes only the fill type.
                colorSelector.setColorState(targetFill, colorSelector.getCurrColor(), colorSelector.getCurrGradient());
                colorSelector.setFillType(targetFill);
            }
        }
    }

    private int sizeTabIndex() {
        return strokeSupportsGradient() ? 3 : 2;
    }

    private boolean strokeSupportsGradient() {
        // Reads the live selection rather than isTextElement, so the result does not depend on
        // isTextElement having been set yet.
        StickerItem item = getSelectedElement();
        return item != null && "text".equals(item.type);
    }

    private void saveOriginalState() {
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                originalTextStrokeEnabled = text.isGradient();
                originalTextStrokeWidth = (int) text.getOutlineWidth();
                originalTextStrokeFillType = text.getOutlineStyle();
                originalTextStrokeColor = text.getBackgroundColor();
                // The gradient is stored through copy() rather than as the reference held by the
                // text item.
                originalTextStrokeGradient = text.getScale() != null ? text.getScale().copy() : null;
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                originalStickerStrokeEnabled = sticker.glowEnabled;
                originalStickerStrokeWidth = sticker.glowRadius;
                originalStickerStrokeColor = sticker.glowColor;
            }
        }
    }

    private void applyStrokeEnabled(boolean enabled) {
        ensureTransaction();
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                text.setGradientEnabled(enabled);
                // Enabling with a width of 0 or less would draw nothing. In that case a width of 2
                // is set, and the slider and label are updated to match.
                if (enabled && text.getOutlineWidth() <= 0) {
                    text.setOutlineWidth(2.0f);
                    syncStrokeWidthUi(2);
                }
                text.markDirty();
                invalidateEditor();
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                sticker.setGlowEnabled(enabled);
                if (enabled && sticker.glowRadius <= 0) {
                    sticker.setGlowRadius(2.0f);
                    syncStrokeWidthUi(2);
                }
                // Sticker outlines are SVG renders, so they are rebuilt here. When disabled,
                // rebuildSvgStroke clears the stored render.
                rebuildSvgStroke(sticker);
                invalidateEditor();
            }
        }
    }

    private void applyStrokeWidth(int value) {
        ensureTransaction();
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                text.setOutlineWidth(value);
                text.markDirty();
                invalidateEditor();
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                sticker.setGlowRadius(value);
                invalidateEditor();
            }
        }
    }

    private void applyStrokeColor(int fillType, int newColor, GradientSpec newGradient, boolean enabled) {
        // The enabled argument only decides whether ensureTransaction runs. The selector listener
        // always passes true.
        if (enabled) {
            ensureTransaction();
        }
        if (isTextElement) {
            TextItem text = getSelectedText();
            if (text != null) {
                // Fill type 1 writes the solid color; any other value switches to style 2 and
                // stores the gradient. The other setting is left as it was in each case.
                if (fillType == 1) {
                    text.setOutlineStyle(1);
                    text.setBackgroundColor(newColor);
                } else {
                    text.setOutlineStyle(2);
                    text.setScale(newGradient);
                }
                text.markDirty();
                invalidateEditor();
            }
        } else {
            EffectRenderer sticker = getSelectedSticker();
            if (sticker != null) {
                // Stickers have no gradient stroke, so only the color is applied before the
                // outline is re-rendered.
                sticker.setGlowColor(newColor);
                rebuildSvgStroke(sticker);
                invalidateEditor();
            }
        }
    }

    private void syncStrokeWidthUi(int value) {
        if (widthSlider != null) {
            widthSlider.setBarValue(value);
        }
        if (widthLabel != null) {
            widthLabel.setValue(value);
        }
    }

    // Renders the stroked SVG on a background thread; the callback stores the result on the sticker.
    private void rebuildSvgStroke(EffectRenderer sticker) {
        // Skips null stickers and stickers whose passReady flag is false. A disabled stroke or a
        // zero radius clears the stored render and sets svgAngle to -1, which never equals a
        // positive radius, so the cache check below fails on the next enabled call.
        if (sticker == null || !sticker.passReady) return;
        if (!sticker.glowEnabled || sticker.glowRadius <= 0f) {
            sticker.svgSecondary = null;
            sticker.svgAngle = -1f;
            return;
        }
        // Alpha is forced to full, so glowColor 0x80FF0000 becomes 0xFFFF0000. This is also the
        // value compared against svgStyle.
        int outlinePaint = sticker.glowColor | 0xFF000000;
        float eOffset = sticker.glowRadius;
        // If a render already exists for this exact color and radius, no new render is started.
        if (sticker.svgSecondary != null && sticker.svgStyle == outlinePaint && sticker.svgAngle == eOffset) {
            return;
        }
        Bitmap srcBmp = sticker.getSourceBitmap();
        // The render width follows the source bitmap's width. A missing or recycled bitmap falls
        // back to 1024.
        float viewWidth = (srcBmp != null && !srcBmp.isRecycled()) ? srcBmp.getWidth() : 1024f;
        String sourceName = sticker.sourceName;
        ElementStyleParams cb = new ElementStyleParams(this, sticker, outlinePaint, eOffset, 0);
        BitmapLruCache memCache = SvgUtils.bitmapCache;
        // Each call that passes the checks above starts a new thread. cb carries the color and
        // radius the render was requested with.
        new Thread(new SvgRenderTask(sourceName, outlinePaint, eOffset, viewWidth, cb)).start();
    }

    /**
     * A result holding an SVG is stored on the sticker with its color, radius and scale, so
     * rebuildSvgStroke can recognise it as current. A null result clears the render and resets
     * svgAngle to -1. The editor is redrawn in both cases.
     */
    public static void applySvgStrokeResult(StrokeMenuFragment frag, EffectRenderer sticker, int outlinePaint, float eOffset, ScaledSvg sc) {
        if (sc != null && sc.svg != null) {
            float sx = sc.scaleX, sy = sc.scaleY;
            sticker.svgSecondary = sc.svg;
            sticker.svgStyle = outlinePaint;
            sticker.svgAngle = eOffset;
            sticker.svgScaleX = sx;
            sticker.svgScaleY = sy;
        } else {
            sticker.svgSecondary = null;
            sticker.svgAngle = -1f;
        }
        frag.invalidateEditor();
    }

    /**
     * Static entry points that forward to this fragment's private fields and apply methods, given
     * a fragment instance.
     */
    public static void onStrokeEnabledChanged(StrokeMenuFragment frag, CompoundButton buttonView, boolean isChecked) {
        if (frag.strokeControlsContainer != null)
            frag.strokeControlsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        frag.applyStrokeEnabled(isChecked);
    }

    public static void onStrokeColorChanged(StrokeMenuFragment frag, int type, int newColor, GradientSpec newGradient) {
        frag.applyStrokeColor(type, newColor, newGradient, true);
    }

    public static boolean isTextElementOf(StrokeMenuFragment frag) { return frag.isTextElement; }

    public static OptionLabel getWidthLabelOf(StrokeMenuFragment frag) { return frag.widthLabel; }

    public static void setStrokeWidthFromSlider(StrokeMenuFragment frag, int value) {
        frag.applyStrokeWidth(value);
    }

    public static void rebuildSvgStrokeFor(StrokeMenuFragment frag, EffectRenderer s) {
        frag.rebuildSvgStroke(s);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is destroyed. populateControls creates them
        // again on the next build.
        enableToggle = null;
        strokeControlsContainer = null;
        colorSelector = null;
        widthLabel = null;
        widthSlider = null;
        originalTextStrokeGradient = null;
        isTextElement = false;
    }
}
