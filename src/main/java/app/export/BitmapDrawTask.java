/*
 * Draws one text item onto an export canvas at a given scale. It temporarily rewrites the item's
 * geometry and effect values, draws the item through the owner's text renderer, then restores it
 * from a RenderState snapshot. A locked item at a scale above 3 is first drawn into a padded
 * offscreen bitmap at a scale of at most 3, kept within 4096 pixels, and that bitmap is then
 * stretched onto the canvas. If that bitmap can't fit, memory runs out or something throws, the
 * item is restored and drawn directly at the full scale. The task changes the item while it runs,
 * so nothing else should use the item until it finishes.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.editor.element.StickerItem;
import app.editor.element.TextItem;

public final class BitmapDrawTask implements Runnable
{
    /**
     * Supplies the context used for display density and the textRenderer that sets up paints and
     * draws the item.
     */
    public final LogoExporter owner;
    public final Canvas canvas;
    public final TextItem state;
    /**
     * Factor from the item's editor coordinates to export pixels; every position, size and effect
     * value is multiplied by it before drawing.
     */
    public final float scale;

    public BitmapDrawTask(LogoExporter owner, Canvas canvas, TextItem state, float scale) {
        this.owner = owner;
        this.canvas = canvas;
        this.state = state;
        this.scale = scale;
    }

    @Override
    public final void run() {
        final TextItem vp = this.state;
        final StickerItem view = vp.editorView;
        // An item with no editor view is skipped, and nothing is drawn for it.
        if (view != null) {
            final boolean vb = vp.isLocked();
            final LogoExporter le = this.owner;
            final Canvas canv = this.canvas;
            final float sc = this.scale;
            // Large scales are rendered offscreen at a capped scale and drawn enlarged.
            if (vb && sc > 3.0f) {
                // Snapshot taken before anything changes, so the item can be put back after the
                // offscreen draw or after a failure.
                final RenderState st = new RenderState(vp);
                final float vx = st.x;
                final float vy = st.y;
                final float vw = st.width;
                final float vh = st.height;
                final float vs = st.angle;
                final float vk = st.alpha;
                final float vr1 = st.shadowRadius;
                final float vr2 = st.glowRadius;
                final float vdx = st.shadowDx;
                final float vdy = st.shadowDy;
                final int vgs = st.shadowColor;
                Bitmap b = null;
                boolean drawn = false;
                try {
                    int bw = 0;
                    int bh2 = 0;
                    int pad = 0;
                    boolean fits = false;
                    // Because sc is above 3 here, ss always starts at exactly 3.
                    float ss = Math.min(3.0f, sc);
                    final float density = le.context.getResources().getDisplayMetrics().density;
                    // Lower the offscreen scale until the padded bitmap fits within 4096 px.
                    while (true) {
                        final float ndp = ss;
                        // Margin on each side for effects drawn outside the box: at least 80 px,
                        // or more if the density-scaled gradientStart term, the arc radius plus
                        // offsets, or twice the outline width plus 4 needs it. With no effects at
                        // ss 3 this is max(80, 30, 20, 12) = 80.
                        pad = (int)Math.ceil(Math.max(80.0f, Math.max(ndp * vgs * density + 30.0f, Math.max(ndp * (vr2 * 2.0f + Math.abs(vdx) + Math.abs(vdy)) + 20.0f, ndp * (vr1 * 2.0f + 4.0f)))));
                        bw = Math.max(2, (int)Math.ceil(ndp * vw) + pad * 2);
                        bh2 = Math.max(2, (int)Math.ceil(ndp * vh) + pad * 2);
                        // Example: a 2000 by 1000 item at ss 3 with pad 80 needs 6160 by 3160
                        // pixels, which is too wide.
                        if (bw <= 4096 && bh2 <= 4096) {
                            fits = true;
                            break;
                        }
                        // Continuing the example, ns = 4096 / 6160 * 3 * 0.98 ≈ 1.955. That gives
                        // 3910 + 160 = 4070 by 1955 + 160 = 2115, which fits. The 0.98 factor
                        // leaves room for the ceiling rounding and for pad, which can also change
                        // with the scale.
                        final float ns = Math.min(4096.0f / bw, 4096.0f / bh2) * ndp * 0.98f;
                        // Gives up when the next scale would fall below 0.5 or would not shrink.
                        // fits then stays false, no bitmap is made, and the direct path draws the
                        // item.
                        if (ns < 0.5f || ns >= ndp) {
                            break;
                        }
                        ss = ns;
                    }
                    if (fits) {
                        try {
                            b = Bitmap.createBitmap(bw, bh2, Bitmap.Config.ARGB_8888);
                        }
                        catch (OutOfMemoryError oom) {
                            try {
                                System.gc();
                            }
                            catch (Throwable t) {}
                            // A bitmap without alpha would cover the export with an opaque
                            // background, so the error is passed on: the outer catch restores
                            // the item and the direct path runs.
                            throw oom;
                        }
                        // From here the item is rewritten at scale ss; st.applyTo puts back every
                        // value changed here.
                        final float mx = vx * ss;
                        final float my = vy * ss;
                        final float mw = vw * ss;
                        final float mh = vh * ss;
                        view.setX(mx);
                        view.setY(my);
                        view.setWidth(mw);
                        view.setHeight(mh);
                        vp.setTextSize(vs * ss);
                        vp.setSkew(vk * ss);
                        // Box size is scaled only when auto size is on and the box width is
                        // positive; a box height that is not positive is passed as -1.
                        if (vp.isAutoSizeEnabled() && st.shadowBlur > 0.0f) {
                            vp.setBoxSize(st.shadowBlur * ss, (st.shadowSpread > 0.0f) ? (st.shadowSpread * ss) : -1.0f);
                        }
                        if (vr1 > 0.0f) {
                            vp.setOutlineWidth(vr1 * ss);
                        }
                        if (vr2 > 0.0f || vdx != 0.0f || vdy != 0.0f) {
                            vp.setArcRadius(vr2 * ss);
                            vp.setTextOffsetX(vdx * ss);
                            vp.setTextOffsetY(vdy * ss);
                        }
                        // Math.max(1, …) keeps a positive gradientStart from rounding down to 0 at
                        // small scales.
                        if (vgs > 0) {
                            vp.setGradientStart(Math.max(1, Math.round(vgs * ss)));
                        }
                        if (st.blurRadius > 0 || st.spreadRadius > 0) {
                            vp.setInnerOffsetX((int)(st.blurRadius * ss));
                            vp.setInnerOffsetY((int)(st.spreadRadius * ss));
                        }
                        if (st.strokeWidth > 0.0f) {
                            vp.setShadowRadius(st.strokeWidth * ss);
                            vp.setShadowDx(st.strokeDx * ss);
                            vp.setShadowDy(st.strokeDy * ss);
                        }
                        if (st.strokeColor > 0) {
                            vp.setMaxLines((int)(st.strokeColor * ss));
                        }
                        if (vp.isPathEnabled()) {
                            LogoExporter.applyPathTransform(vp, st, ss);
                        }
                        // Lines are cleared and the item invalidated after the values change, so
                        // the renderer works from the scaled values. applyTo later restores the
                        // captured lines.
                        vp.setLines(null);
                        vp.markDirty();
                        vp.resetCachedIndices();
                        le.textRenderer.applyPaintSettings(vp);
                        final Canvas cb = new Canvas(b);
                        final float paddingF = (float)pad;
                        // Moves the item's scaled top-left corner to (pad, pad), so the padding
                        // margin surrounds it on every side of the bitmap.
                        cb.translate(paddingF - view.getX(), paddingF - view.getY());
                        le.textRenderer.drawItem(cb, vp);
                        // Restored as soon as the bitmap is drawn, before compositing, so the item
                        // is back at editor values even if the final drawBitmap throws.
                        st.applyTo(vp);
                        vp.markDirty();
                        vp.resetCachedIndices();
                        // inv maps bitmap pixels to export pixels. For example, sc 4 and ss 3 give
                        // inv ≈ 1.333: the 80 px pad becomes an offset of about 106.7, so the
                        // item's corner lands at vx * sc.
                        final float inv = sc / ss;
                        final float offset = paddingF * inv;
                        final float dx0 = vx * sc - offset;
                        final float dy0 = vy * sc - offset;
                        final float dw = bw * inv;
                        final float dh = bh2 * inv;
                        // Flags 3 combine anti-aliasing and bitmap filtering, which smooths the
                        // enlarged bitmap.
                        final Paint fp = new Paint(3);
                        fp.setDither(true);
                        canv.drawBitmap(b, new Rect(0, 0, bw, bh2), new RectF(dx0, dy0, dw + dx0, dh + dy0), fp);
                        // Set only after compositing succeeds; anything thrown earlier leaves it
                        // false, and the direct path then runs.
                        drawn = true;
                    }
                }
                catch (Throwable t2) {
                    // Failure path: restore the snapshot, ignoring any error it throws, then
                    // invalidate the item; the bitmap is recycled in finally.
                    try {
                        st.applyTo(vp);
                    }
                    catch (Throwable t3) {}
                    try {
                        vp.markDirty();
                        vp.resetCachedIndices();
                    }
                    finally {
                        if (b != null && !b.isRecycled()) {
                            try {
                                b.recycle();
                            }
                            catch (Throwable t4) {}
                        }
                    }
                }
                // On success the bitmap is freed and the method returns, skipping the direct path.
                if (drawn) {
                    if (b != null && !b.isRecycled()) {
                        try {
                            b.recycle();
                        }
                        catch (Throwable t5) {}
                    }
                    return;
                }
            }
            // Direct path for unlocked items, scales up to 3, and offscreen attempts that didn't
            // fit or failed. A fresh snapshot is taken, and after a failed attempt it already
            // holds the restored values.
            try {
                final RenderState st2 = new RenderState(vp);
                final float vx2 = st2.x;
                final float vy2 = st2.y;
                final float vw2 = st2.width;
                final float vh2 = st2.height;
                final float vs2 = st2.angle;
                final float vk2 = st2.alpha;
                final float vr3 = st2.shadowRadius;
                final float vr4 = st2.glowRadius;
                final float vdx2 = st2.shadowDx;
                final float vdy2 = st2.shadowDy;
                final int vgs2 = st2.shadowColor;
                // Same scaling rules as the offscreen path, but with sc, drawing straight onto the
                // export canvas.
                view.setX(vx2 * sc);
                view.setY(vy2 * sc);
                view.setWidth(vw2 * sc);
                view.setHeight(vh2 * sc);
                vp.setTextSize(vs2 * sc);
                vp.setSkew(vk2 * sc);
                if (vp.isAutoSizeEnabled() && st2.shadowBlur > 0.0f) {
                    vp.setBoxSize(st2.shadowBlur * sc, (st2.shadowSpread > 0.0f) ? (st2.shadowSpread * sc) : -1.0f);
                }
                if (vr3 > 0.0f) {
                    vp.setOutlineWidth(vr3 * sc);
                }
                if (vr4 > 0.0f || vdx2 != 0.0f || vdy2 != 0.0f) {
                    vp.setArcRadius(vr4 * sc);
                    vp.setTextOffsetX(vdx2 * sc);
                    vp.setTextOffsetY(vdy2 * sc);
                }
                if (vgs2 > 0) {
                    vp.setGradientStart(Math.max(1, Math.round(vgs2 * sc)));
                }
                if (st2.blurRadius > 0 || st2.spreadRadius > 0) {
                    vp.setInnerOffsetX((int)(st2.blurRadius * sc));
                    vp.setInnerOffsetY((int)(st2.spreadRadius * sc));
                }
                if (st2.strokeWidth > 0.0f) {
                    vp.setShadowRadius(st2.strokeWidth * sc);
                    vp.setShadowDx(st2.strokeDx * sc);
                    vp.setShadowDy(st2.strokeDy * sc);
                }
                if (st2.strokeColor > 0) {
                    vp.setMaxLines((int)(st2.strokeColor * sc));
                }
                vp.setLines(null);
                if (vp.isPathEnabled()) {
                    LogoExporter.applyPathTransform(vp, st2, sc);
                }
                vp.markDirty();
                vp.resetCachedIndices();
                le.textRenderer.applyPaintSettings(vp);
                le.textRenderer.drawItem(canv, vp);
                // Puts the editor values back once the item is on the canvas.
                st2.applyTo(vp);
                vp.markDirty();
                vp.resetCachedIndices();
            }
            catch (Exception e) {}
        }
    }
}
