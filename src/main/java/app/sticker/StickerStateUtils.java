/*
 * Copies a saved sticker state from LogoEditorState onto EffectRenderer objects. createStickerItem
 * builds a new renderer around a StickerItem but sets only opacity, tint and the stroke-driven
 * glow. applyStickerState sets those values and also the shadow, the overlay, the colour
 * adjustments and the fill, and optionally a gradient and a bezier mask.
 */
package app.sticker;

import android.graphics.Path;
import android.graphics.RectF;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import java.util.ArrayList;

/**
 * Utility class for applying sticker states to effect renderers.
 */
public abstract class StickerStateUtils {

    /**
     * Creates a new StickerItem EffectRenderer populated from a StickerState.
     */
    public static EffectRenderer createStickerItem(LogoEditorState.StickerState ins) {
        // The item takes its geometry, rotation, order and lock flag from the state, plus the
        // fixed type tag "sticker".
        StickerItem item = new StickerItem(
                ins.id, ins.x, ins.y, ins.width, ins.height,
                ins.rotation, ins.order, ins.locked, "sticker");
        EffectRenderer rss = new EffectRenderer(item, ins.imageUrl);
        rss.setOpacity(ins.alpha);
        rss.tintIndex = ins.colorTint;
        rss.hasEffects = ins.tintEnabled;
        // The state's stroke fields feed the renderer's glow setters, here and in
        // applyStickerState.
        rss.setGlowEnabled(ins.strokeEnabled);
        rss.setGlowColor(ins.strokeColor);
        rss.setGlowRadius(ins.strokeWidth);
        return rss;
    }

    /**
     * Applies a StickerState's properties onto an existing EffectRenderer.
     */
    public static void applyStickerState(EffectRenderer rss, LogoEditorState.StickerState st) {
        rss.setOpacity(st.alpha);
        rss.tintIndex = st.colorTint;
        rss.hasEffects = st.tintEnabled;
        rss.setGlowEnabled(st.strokeEnabled);
        rss.setGlowColor(st.strokeColor);
        rss.setGlowRadius(st.strokeWidth);
        rss.setShadowEnabled(st.shadowEnabled);
        rss.setShadowColor(st.shadowColor);
        rss.setShadowBlur(st.shadowBlur);
        rss.setShadowOffsetX(st.shadowOffsetX);
        rss.setShadowOffsetY(st.shadowOffsetY);
        rss.setShadowAlpha(st.shadowOpacity);
        rss.setOverlayStyle(st.innerShadowRadius, st.innerShadowDx,
                st.innerShadowDy, st.innerShadowColor, st.innerShadowEnabled);
        rss.invertEnabled = st.flippedHorizontal;
        rss.grayscale = st.flippedVertical;
        rss.hue = st.hueShift;
        rss.hueEnabled = st.useHueColoring;
        rss.setBrightness(st.brightness);
        rss.setContrast(st.contrast);
        rss.setSaturation(st.saturation);
        // fillType is stored as the renderer's blendMode; the value 2 additionally pulls a
        // gradient from gradientJson.
        rss.blendMode = st.fillType;
        // fill type 2 carries a serialized gradient
        if (st.fillType == 2 && st.gradientJson != null
                && !st.gradientJson.isEmpty()) {
            GradientSpec spec = LogoEditorState.StickerState.deserializeStickerGradient(st.gradientJson);
            // A gradient that fails to parse (null) leaves the renderer's previous setting in
            // place.
            if (spec != null) rss.setShadowSettings(spec);
        }
        // The mask is applied only when it is enabled and its paths parse to a non-empty list;
        // otherwise the renderer's clip, paths and bounds are left as they were.
        if (st.bezierMaskEnabled && st.bezierMaskPathsJson != null) {
            ArrayList<Path> paths = LogoEditorState.TextState.deserializePaths(st.bezierMaskPathsJson);
            if (paths != null && !paths.isEmpty()) {
                rss.setClipped(true);
                rss.setVisible(st.bezierMaskIn);
                rss.setPaths(paths);
                // The bounds rectangle is built in left, top, right, bottom order.
                rss.setBounds(new RectF(
                        st.bezierMaskBoundsLeft,
                        st.bezierMaskBoundsTop,
                        st.bezierMaskBoundsRight,
                        st.bezierMaskBoundsBottom));
            }
        }
    }
}
