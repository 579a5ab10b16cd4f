/*
 * Snapshot of a text item's values and its editor view's position and size, read in the
 * constructor and written back by applyTo. Export code scales the item for drawing and calls
 * applyTo to put it back. Fields are named differently from the getters that fill them: angle
 * holds the text size, alpha the skew, shadowRadius the outline width, glowRadius the arc radius,
 * shadowColor the gradient start, and strokeColor the max lines.
 */
package app.export;

import android.graphics.RectF;

import app.editor.element.StickerItem;
import app.editor.element.TextItem;

import java.util.ArrayList;

public final class RenderState {
 public final float x;
 public final float y;
 public final float width;
 public final float height;
 public final float angle;
 public final float alpha;
 public final float shadowRadius;
 public final float glowRadius;
 public final float shadowDx;
 public final float shadowDy;
 public final int shadowColor;
 public final float shadowBlur;
 public final float shadowSpread;
 public final String[] fonts;
 public final ArrayList paths;
 public final RectF bounds;
 public final int blurRadius;
 public final int spreadRadius;
 public final float strokeWidth;
 public final float strokeDx;
 public final float strokeDy;
 public final int strokeColor;

 public final boolean shadowEnabled;

    /**
     * Needs a non-null editorView. Lines, paths and the bounding rect are stored as the getters
     * return them; no copy is made here.
     */
    public RenderState(TextItem tv) {
        StickerItem vp = tv.editorView;
        this.x = vp.getX();
        this.y = vp.getY();
        this.width = vp.getWidth();
        this.height = vp.getHeight();
        this.angle = tv.getTextSize();
        this.alpha = tv.getSkew();
        this.shadowRadius = tv.getOutlineWidth();
        this.glowRadius = tv.getArcRadius();
        this.shadowDx = tv.getTextOffsetX();
        this.shadowDy = tv.getTextOffsetY();
        this.shadowColor = tv.getGradientStart();
        this.blurRadius = tv.getInnerOffsetX();
        this.spreadRadius = tv.getInnerOffsetY();
        this.strokeWidth = tv.getShadowRadius();
        this.strokeDx = tv.getShadowDx();
        this.strokeDy = tv.getShadowDy();
        this.strokeColor = tv.getMaxLines();
        this.shadowEnabled = tv.isAutoSizeEnabled();
        this.shadowBlur = tv.getBoxWidth();
        this.shadowSpread = tv.getBoxHeight();
        this.fonts = tv.getLines();
        this.paths = tv.getPaths();
        this.bounds = tv.getBoundingRect();
    }

    /**
     * Box size is reapplied only when auto size was on. Lines are always written back, even when
     * null, while null paths or bounds are skipped, which leaves the item's current ones in place.
     */
    public final void applyTo(TextItem tv) {
        StickerItem vp = tv.editorView;
        vp.setX(this.x);
        vp.setY(this.y);
        vp.setWidth(this.width);
        vp.setHeight(this.height);
        tv.setTextSize(this.angle);
        tv.setSkew(this.alpha);
        tv.setOutlineWidth(this.shadowRadius);
        tv.setArcRadius(this.glowRadius);
        tv.setTextOffsetX(this.shadowDx);
        tv.setTextOffsetY(this.shadowDy);
        tv.setGradientStart(this.shadowColor);
        tv.setInnerOffsetX(this.blurRadius);
        tv.setInnerOffsetY(this.spreadRadius);
        tv.setShadowRadius(this.strokeWidth);
        tv.setShadowDx(this.strokeDx);
        tv.setShadowDy(this.strokeDy);
        tv.setMaxLines(this.strokeColor);
        tv.setAutoSizeEnabled(this.shadowEnabled);
        if (this.shadowEnabled) {
            tv.setBoxSize(this.shadowBlur, this.shadowSpread);
        }
        tv.setLines(this.fonts);
        if (this.paths != null) {
            tv.setPaths(this.paths);
        }
        if (this.bounds != null) {
            tv.setBoundingRect(this.bounds);
        }
    }
}
