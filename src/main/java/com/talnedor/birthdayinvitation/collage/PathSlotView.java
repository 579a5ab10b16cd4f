/*
 * Hosts one collage photo slot whose children are drawn only inside a clip path; while a path is
 * set and the overlay isn't hidden, it also paints a translucent fill and a thin outline of that
 * path. The constructor stacks three children in a fixed order: the pan/zoom image (starting
 * GONE), a centered placeholder icon, and a top-centered label (starting GONE), so later ones draw
 * above earlier ones. setClipPath swaps the shape and invalidates, so the next frame uses it for
 * both clipping and the overlay. With no path, nothing is clipped and no overlay is drawn.
 */
package com.talnedor.birthdayinvitation.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ColorResources;
import app.res.DrawableIds;

/**
 * Photo slot clipped to a path, with a tinted overlay, a pan/zoom child
 * {@link SlotAdjustImageView}, a placeholder icon and a "change image" label.
 */
public class PathSlotView extends FrameLayout {

    /**
     * Null means no clipping and no overlay; assigning the public field directly skips the
     * invalidate that setClipPath does, so no redraw is requested.
     */
    @Nullable
    public Path clipPath;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final SlotAdjustImageView adjustImage;
    public final ImageView placeholderIcon;
    public final TextView changeLabel;

    public TextView getChangeLabel() { return changeLabel; }
    /**
     * When true, onDraw skips the fill and outline but children are still clipped; a direct
     * assignment does not trigger a redraw.
     */
    public boolean overlayHidden = false;

    public PathSlotView(@NonNull Context context) {
        this(context, null);
    }

    public PathSlotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the overlay would never be painted.
        setWillNotDraw(false);
        setClipChildren(true);
        setClipToPadding(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x5A7E879D);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(0x99C6D2FF);

        // Added first, so it sits beneath the icon and label in drawing order.
        adjustImage = new SlotAdjustImageView(context);
        LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adjustImage.setLayoutParams(imgLp);
        adjustImage.setVisibility(GONE);
        addView(adjustImage);

        placeholderIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER;
        placeholderIcon.setLayoutParams(iconLp);
        placeholderIcon.setImageResource(android.R.drawable.ic_menu_gallery);
        placeholderIcon.setColorFilter(getResources().getColor(ColorResources.white));
        addView(placeholderIcon);

        changeLabel = new TextView(context);
        LayoutParams changeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changeLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The margin and padding values are raw pixels, not scaled by screen density.
        changeLp.topMargin = 4;
        changeLabel.setLayoutParams(changeLp);
        changeLabel.setPadding(8, 3, 8, 3);
        changeLabel.setText("Change Image");
        changeLabel.setTextSize(10f);
        changeLabel.setTextColor(getResources().getColor(ColorResources.white));
        changeLabel.setBackgroundResource(DrawableIds.bg_collage_ratio_chip);
        changeLabel.setVisibility(GONE);
        addView(changeLabel);
    }

    public void setClipPath(@Nullable Path path) {
        this.clipPath = path;
        invalidate();
    }

    @Nullable
    public Path getClipPathCopy() {
        // Hands out a separate Path so a caller can transform it without changing this slot's
        // shape.
        return clipPath != null ? new Path(clipPath) : null;
    }

    /** Returns the bounding box of this slot's clip path. */
    @NonNull
    public RectF getSlotBounds() {
        // With no path the rectangle stays at 0,0,0,0.
        RectF bounds = new RectF();
        if (clipPath != null) {
            clipPath.computeBounds(bounds, true);
        }
        return bounds;
    }

    public SlotAdjustImageView getAdjustImage() {
        return adjustImage;
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        if (clipPath != null) {
            // The save/restore bracket keeps the clip limited to the children and stops it leaking
            // into drawing done after this view.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // View.draw calls onDraw before dispatchDraw, so this overlay lies beneath the children
        // and outside their clip; a visible image that fills the slot covers it.
        if (!overlayHidden && clipPath != null) {
            canvas.drawPath(clipPath, fillPaint);
            canvas.drawPath(clipPath, strokePaint);
        }
    }
}
