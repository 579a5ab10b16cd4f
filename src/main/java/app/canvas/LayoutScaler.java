/*
 * Rescales editor content in place after the canvas changes size, for both live items and saved
 * state models. Most rects follow one rule: the center is multiplied by (scaleX, scaleY) and the
 * size by sx, so items keep their place on the canvas while their sizes follow one factor.
 * scaleTextState is the exception, scaling corner and size by each axis factor. scaleGroup applies
 * scaleBounds to a layer's transform and then to its child stickers, while scaleFrame and
 * scaleSticker run saved rects through scaleRect. Effect metrics such as stroke, shadow and inner
 * shadow are multiplied by sx only while their enabled flag is set.
 */
package app.canvas;

import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

/**
 * Scales live editor items and their saved {@code LogoEditorState} models in place to a new
 * canvas size: positions by {@code (scaleX, scaleY)}, sizes and effect metrics mostly by {@code sx}.
 *
 * <p>{@link #scaleGroup} / {@link #scaleBounds} / {@link #scaleText} change live items; the host
 * triggers the redraw around them.
 */
public abstract class LayoutScaler
{
    /**
     * Reads the bounds of a clipped sticker's owner; the values are not used.
     */
    public static void recomputeBounds( EffectRenderer sticker ) {
        // Returns at once for a null renderer or one that is not clipped, so callers may pass any
        // renderer here.
        if (null == sticker || !sticker.isClipped()) return;

        // The owner is not null-checked, so a clipped renderer must have a non-null owner or the
        // first getter throws.
        StickerItem logo = sticker.owner;
        logo.getCenterX();
        logo.getCenterY();
        logo.getWidth();
        logo.getHeight();
        logo.getWidth();
        logo.getHeight();
        logo.getX();
        logo.getY();
    }

    /**
     * Scales an ImageLayer's bounds and then the bounds of its slot stickers, or of its single
     * inner sticker when it has no slots.
     */
    public static void scaleGroup( final ImageLayer layer, final float scaleX, final float scaleY, final float sx ) {
        // layer.transform holds the group's bounds; its old size is kept so the ratios below can
        // be taken once scaleBounds has run.
        final StickerItem groupTransform = layer.transform;
        final float oldW = groupTransform.getWidth();
        final float oldH = groupTransform.getHeight();
        scaleBounds(groupTransform, scaleX, scaleY, sx);
        // Slots are scaled by the ratio of the group's new to old width and height as the
        // transform reports them, e.g. 100 wide before and 150 after gives 1.5.
        final float sxBbox = groupTransform.getWidth() / oldW;
        final float syBbox = groupTransform.getHeight() / oldH;

        // Slots take precedence, so a layer with slots never reaches the single-sticker branch,
        // and a layer with neither slots nor SVG content has only its transform scaled.
        if (layer.hasSlots()) {
            layer.scaleSlots(sxBbox, syBbox);
            for (final FrameSlot slot : layer.slots) {
                // Empty slots, and slots whose renderer or owner is missing, are skipped, so only
                // filled slots have their sticker moved.
                if (slot == null || !slot.hasContent()) continue;
                final EffectRenderer r = slot.sticker;
                if (r == null) continue;
                final StickerItem logo = r.owner;
                if (logo == null) continue;

                // Slot stickers get the same canvas factors as the group, not the slot ratios, so
                // their centers are moved in canvas coordinates.
                scaleBounds(logo, scaleX, scaleY, sx);
                if (r.isClipped()) {
                    recomputeBounds(r);
                }
            }
        } else if (layer.hasSvgContent()) {
            // The single inner sticker is treated like a slot sticker: its bounds are scaled, then
            // read again when it is clipped.
            final EffectRenderer inner = layer.getSticker();
            if (null != inner) {
                final StickerItem iLogo = inner.owner;
                if (null != iLogo) {
                    scaleBounds(iLogo, scaleX, scaleY, sx);
                    if (inner.isClipped()) {
                        recomputeBounds(inner);
                    }
                }
            }
        }
    }

    /**
     * Moves a {@link StickerItem}'s center by {@code (scaleX, scaleY)} and multiplies its
     * width / height by {@code sx}, keeping it centered on the moved point.
     */
    public static void scaleBounds( final StickerItem logo, final float scaleX,
                                    final float scaleY, final float sx ) {
        if (null == logo) return;
        // All four values are read before any setter runs, so the new position is computed from
        // the old center and the old size.
        final float cx = logo.getCenterX();
        final float cy = logo.getCenterY();
        final float w = logo.getWidth();
        final float h = logo.getHeight();
        // Height is also multiplied by sx, not scaleY, which keeps the aspect ratio. Example:
        // center (50,40), size 20x10, scaleX 2, scaleY 1.5 and sx 2 give x 100-20=80, y 60-10=50
        // and size 40x20.
        logo.setX(cx * scaleX - w * sx * 0.5f);
        logo.setY(cy * scaleY - h * sx * 0.5f);
        logo.setWidth(w * sx);
        logo.setHeight(h * sx);
    }

    /**
     * In-place scale a saved {@link LogoEditorState.FrameState}, its content and its slots.
     * Slot rectangles are scaled by {@code sx} only.
     */
    public static void scaleFrame( final LogoEditorState.FrameState frame, final float scaleX, final float scaleY, final float sx ) {
        // The rect is copied out, scaled through scaleRect into a scratch array, and then written
        // back to the frame.
        float curX = frame.x;
        float curY = frame.y;
        float curW = frame.width;
        float curH = frame.height;
        float[] out = new float[] { 0.0F, 0.0F, 0.0F, 0.0F };
        scaleRect(out, scaleX, scaleY, sx, curX, curY, curW, curH);
        frame.x = out[0];
        frame.y = out[1];
        frame.width = out[2];
        frame.height = out[3];

        // The frame's content and each slot's content are saved stickers, so they get the full
        // canvas factors along with their effect metrics.
        if (frame.content != null) {
            scaleSticker(frame.content, scaleX, scaleY, sx);
        }

        if (frame.slots != null) {
            for (LogoEditorState.SlotState slot : frame.slots) {
                if (slot == null) continue;
                // Null slots are skipped. Slot x, y, width and height are all multiplied by sx, so
                // a slot at (10,20) sized 30x30 at sx 2 becomes (20,40) sized 60x60, whatever
                // scaleX and scaleY are.
                slot.x = slot.x * sx;
                slot.y = slot.y * sx;
                slot.width = slot.width * sx;
                slot.height = slot.height * sx;
                if (slot.content != null) {
                    scaleSticker(slot.content, scaleX, scaleY, sx);
                }
            }
        }
    }

    /**
     * In-place scale a saved {@link LogoEditorState.StickerState} and its enabled stroke and shadow metrics.
     */
    public static void scaleSticker( final LogoEditorState.StickerState stickerState, final float scaleX, final float scaleY, final float sx ) {
        float curX = stickerState.x;
        float curY = stickerState.y;
        float curW = stickerState.width;
        float curH = stickerState.height;
        float[] out = new float[] { 0.0F, 0.0F, 0.0F, 0.0F };
        scaleRect(out, scaleX, scaleY, sx, curX, curY, curW, curH);
        stickerState.x = out[0];
        stickerState.y = out[1];
        stickerState.width = out[2];
        stickerState.height = out[3];
        // Each effect group is scaled only while its flag is on; a disabled stroke or shadow keeps
        // its stored values unchanged.
        if (stickerState.strokeEnabled) {
            stickerState.strokeWidth = stickerState.strokeWidth * sx;
        }

        if (stickerState.shadowEnabled) {
            stickerState.shadowOffsetX = stickerState.shadowOffsetX * sx;
            stickerState.shadowOffsetY = stickerState.shadowOffsetY * sx;
            stickerState.shadowBlur = stickerState.shadowBlur * sx;
        }

        if (stickerState.innerShadowEnabled) {
            stickerState.innerShadowRadius = stickerState.innerShadowRadius * sx;
            stickerState.innerShadowDx = stickerState.innerShadowDx * sx;
            stickerState.innerShadowDy = stickerState.innerShadowDy * sx;
        }
    }

    /**
     * Scale a live text item: text size, box and effect metrics and bounds by {@code sx}, its
     * center by {@code (scaleX, scaleY)}. For auto-size text the box width is at least the widest
     * unwrapped line at the new size. Mutates the item in place; caller is responsible
     * for triggering redraw (invalidate / relayout).
     */
    public static void scaleText( final TextItem text, final float scaleX, final float scaleY, final float sx ) {
        // text.editorView holds the item's box. Its center is moved by the axis factors here,
        // before any size changes.
        final StickerItem view = text.editorView;
        float cx = view.getX();
        float cy = view.getY();
        float w = view.getWidth();
        float h = view.getHeight();
        float acx = view.getCenterX();
        float acy = view.getCenterY();
        acx = acx * scaleX;
        acy = acy * scaleY;
        // The old text size is kept so that the new size is computed from it and the measuring
        // paint below uses the pre-scale size.
        final float oldSz = text.getTextSize();
        // W_old / H_old
        final float oldW = w;
        final float oldH = h;
        // Measure the widest unwrapped line before the text size changes.
        float prevTextWraplessWidth = 0.0F;
        try {
            final String rawTxt = text.getDisplayText();
            if (rawTxt != null && !rawTxt.isEmpty()) {
                // A fresh TextPaint with the item's current size and styled typeface measures the
                // unwrapped line widths; nothing is drawn with it.
                final android.graphics.Paint p = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                p.setTextSize(text.getTextSize());
                android.graphics.Typeface tf = text.getStyledTypeface();
                if (tf != null) p.setTypeface(tf);
                // Letter spacing is set only when wrapping is off, and it is divided by 100 before
                // it goes to the paint.
                if (!text.isWrapEnabled()) {
                    p.setLetterSpacing(text.getLetterSpacing() / 100f);
                }
                // Max over the text's own lines, or over '\n'-split segments.
                final String[] lines = text.isAutoSizeEnabled() ? text.getLines() : null;
                if (lines != null && lines.length > 0) {
                    for (final String line : lines) {
                        if (line == null) continue;
                        float lw = p.measureText(line);
                        if (lw > prevTextWraplessWidth) prevTextWraplessWidth = lw;
                    }
                } else {
                    int start = 0;
                    for (;;) {
                        final int nl = rawTxt.indexOf('\n', start);
                        final String segment = nl < 0 ? rawTxt.substring(start) : rawTxt.substring(start, nl);
                        final float sw = p.measureText(segment);
                        if (sw > prevTextWraplessWidth) prevTextWraplessWidth = sw;
                        if (nl < 0) break;
                        start = nl + 1;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while measuring leaves the width at 0, so the auto-size branch falls
            // back to the scaled box width alone.
            prevTextWraplessWidth = 0.0F;
        }
        // Text size and skew are both multiplied by sx, so a zero skew stays zero.
        text.setTextSize(oldSz * sx);
        text.setSkew(text.getSkew() * sx);
        if (text.isAutoSizeEnabled()) {
            float cur = text.getBoxWidth();
            final float preWrapCur = cur;
            // A non-positive box width gives 0 here, which leaves the measured line width as the
            // only candidate.
            float sxInv = cur > 0.0F ? cur * sx : 0.0F;
            float mx = 0.0F;
            if (prevTextWraplessWidth > 0.0F) {
                if (preWrapCur > 0.0F && prevTextWraplessWidth > preWrapCur + 0.5f) mx = 0.0F;
                else mx = prevTextWraplessWidth * sx + 1.0F;
            }
            float finalW;
            if (sxInv > mx) finalW = sxInv;
            else finalW = mx;

            // The width is set only when positive, so text with no box and no measurable line
            // keeps its current box.
            if (finalW > 0.0F) text.setBoxWidth(finalW);
            float boxH = text.getBoxHeight();
            if (boxH > 0.0F) {
                float hb = boxH * sx;
                // Box height is raised to at least the new width, e.g. a height of 50 scaled to 75
                // against a width of 300 becomes 300.
                text.setBoxHeight(Math.max(hb, finalW));
            }
            text.clearLines();
        }
        if (text.isGradient()) {
            text.setOutlineWidth(text.getOutlineWidth() * sx);
        }
        if (text.isCurved()) {
            text.setTextOffsetX(text.getTextOffsetX() * sx);
            text.setTextOffsetY(text.getTextOffsetY() * sx);
            text.setArcRadius(text.getArcRadius() * sx);
        }
        if (text.isArcEnabled()) {
            // The arc rect is scaled by sx and its mode value is rounded after scaling; angle,
            // color and origin pass through unchanged.
            text.setArcParams(true, text.getArcAngle(), text.getArcColor(),
                    text.getOrigin(), text.getArcLeft() * sx, text.getArcTop() * sx,
                    text.getArcRight() * sx, text.getArcBottom() * sx,
                    Math.round(text.getArcMode() * sx));
        }
        if (text.isLocked()) {
            // The value is rounded and kept at 1 or more, so a small value at a small sx cannot
            // reach 0.
            text.setGradientStart(Math.max(1, Math.round(text.getGradientStart() * sx)));
        }
        if (text.isSingleLine()) {
            // The cast truncates toward zero: 3 at sx 0.5 gives 1.5, which becomes 1.
            text.setMaxLines((int) (text.getMaxLines() * sx));
        }
        if (text.isShadowEnabled()) {
            text.setShadowRadius(text.getShadowRadius() * sx);
            text.setShadowDx(text.getShadowDx() * sx);
            text.setShadowDy(text.getShadowDy() * sx);
        }
        if (text.isInnerShadow()) {
            // Inner offsets are truncated to int, so an offset of 5 at sx 0.3 gives 1.5, which
            // becomes 1.
            text.setInnerOffsetX((int) (text.getInnerOffsetX() * sx));
            text.setInnerOffsetY((int) (text.getInnerOffsetY() * sx));
        }
        // The final box is the old view size times sx, centered on the moved center; e.g. old size
        // 100x40, sx 2 and a center moved to (150,90) give x 50, y 50 and size 200x80.
        final float fw = oldW * sx;
        final float fh = oldH * sx;
        final float fx = acx - fw * 0.5f;
        final float fy = acy - fh * 0.5f;
        view.setX(fx);
        view.setY(fy);
        view.setWidth(fw);
        view.setHeight(fh);
        if (text.isPathEnabled()) {
            cx = view.getX();
            cy = view.getY();
        }
        // Cached bitmaps are released and the item is marked dirty only after every metric has its
        // new value.
        text.releaseBitmaps();
        text.markDirty();
    }

    /**
     * In-place apply the canvas {@code (scaleX, scaleY)} scale to a saved {@link LogoEditorState.TextState}.
     */
    public static void scaleTextState( final LogoEditorState.TextState textState, final float scaleX, final float scaleY, final float sx ) {
        // Unlike scaleRect, x, y, width and height are each multiplied by their own axis factor,
        // so the top-left corner is scaled rather than the center; x 10 and width 40 at scaleX 2
        // give x 20 and width 80.
        float[] out = new float[] { textState.x * scaleX, textState.y * scaleY, textState.width * scaleX, textState.height * scaleY };
        textState.x = out[0];
        textState.y = out[1];
        textState.width = out[2];
        textState.height = out[3];

        // Text size and line spacing follow sx, the shared size factor.
        textState.textSize = textState.textSize * sx;
        textState.lineSpacing = textState.lineSpacing * sx;

        if (textState.strokeEnabled) {
            textState.strokeWidth = textState.strokeWidth * sx;
        }
        if (textState.shadowEnabled) {
            textState.shadowOffsetX = textState.shadowOffsetX * sx;
            textState.shadowOffsetY = textState.shadowOffsetY * sx;
            textState.shadowBlur = textState.shadowBlur * sx;
        }
        if (textState.threeDEnabled) {
            // 3D depth is only clamped to 0 or more; it is not scaled.
            textState.threeDDepth = Math.max(0, textState.threeDDepth);
        }
        if (textState.reflectionEnabled) {
            // The reflection offset is truncated to int after scaling.
            textState.reflectionDy = (int) (textState.reflectionDy * sx);
        }
        if (textState.innerShadowEnabled) {
            textState.innerShadowRadius = textState.innerShadowRadius * sx;
            textState.innerShadowDx = textState.innerShadowDx * sx;
            textState.innerShadowDy = textState.innerShadowDy * sx;
        }
        if (textState.backgroundEnabled) {
            // Background padding follows the axis factors, left and right by scaleX and top and
            // bottom by scaleY, while the corner radius is rounded after being scaled by sx.
            textState.backgroundPaddingLeft = textState.backgroundPaddingLeft * scaleX;
            textState.backgroundPaddingRight = textState.backgroundPaddingRight * scaleX;
            textState.backgroundPaddingTop = textState.backgroundPaddingTop * scaleY;
            textState.backgroundPaddingBottom = textState.backgroundPaddingBottom * scaleY;
            textState.backgroundBorderRadius = Math.round(textState.backgroundBorderRadius * sx);
        }
        // Text containing '\n' or '\r' has auto-wrap switched off and both wrap widths set to -1,
        // so the next block does not scale them.
        if (null != textState.text && (textState.text.indexOf('\n') >= 0 || textState.text.indexOf('\r') >= 0)) {
            textState.autoWrapEnabled = false;
            textState.autoWrapWidth = -1.0f;
            textState.maxAutoWrapWidth = -1.0f;
        }
        if (textState.autoWrapEnabled) {
            // Only positive wrap widths are scaled, so a -1 or 0 stays as it is.
            if (textState.autoWrapWidth > 0.0f) textState.autoWrapWidth = textState.autoWrapWidth * scaleX;
            if (textState.maxAutoWrapWidth > 0.0f) textState.maxAutoWrapWidth = textState.maxAutoWrapWidth * scaleX;
        }
    }

    /**
     * Writes {x, y, width, height} to {@code out}: the rect's center moved by
     * {@code (scaleX, scaleY)} and its size multiplied by {@code sx}.
     */
    public static void scaleRect( float[] out, float scaleX, float scaleY, float sx, float curX, float curY, float curW, float curH ) {
        // Size uses sx on both axes, while the center (curX + curW/2, curY + curH/2) uses scaleX
        // and scaleY. Example: x 10, y 20 and 40x20 at scaleX 2, scaleY 1.5 and sx 2 have center
        // (30,30) moved to (60,45) and size 80x40, so x 20 and y 25.
        final float scaledW = curW * sx;
        final float scaledH = curH * sx;
        final float newX = (curX + curW * 0.5f) * scaleX - scaledW * 0.5f;
        final float newY = (curY + curH * 0.5f) * scaleY - scaledH * 0.5f;
        out[0] = newX;
        out[1] = newY;
        out[2] = scaledW;
        out[3] = scaledH;
    }
}
