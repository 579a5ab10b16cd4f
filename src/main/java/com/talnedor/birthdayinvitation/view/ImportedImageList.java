/*
 * Draws a row or column of overlay tiles and marks the tapped one as selected. The horizontal flag
 * sets the axis; it defaults to true and can be overridden by the horizontal XML attribute.
 * onMeasure makes the strip one square tile long per entry, and getTileRect gives a tile's inset
 * square by index. Releasing a tap inside a tile's rect selects that tile and clears every other
 * tile's flag. When the picker listener has no bitmap, it also posts a task to the picker carrying
 * that tile.
 */
package com.talnedor.birthdayinvitation.view;

import app.actions.AlertDialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.actions.DispatchTask;

import app.evlenia.ActionRunnable;

import app.res.DrawableIds;
import app.res.AppStyleables;

import app.colorpicker.ImageCropOverlay;
import app.colorpicker.TileSelectListener;

public class ImportedImageList extends View {
    public TileSelectListener selectListener;
    public boolean horizontal;
    /**
     * Gap inset on each side of a tile, 8dp converted to pixels.
     */
    public final float spacing;
    public ImageCropOverlay[] tiles;
    public final Drawable checkeredBackground;

    public ImportedImageList(Context context) {
        this(context, null);
    }

    public ImportedImageList(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ImportedImageList(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.horizontal = true;
        this.spacing = (float) AlertDialogs.dpToPx(context, 8);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AppStyleables.ImportedImageList);
            this.horizontal = obtainStyledAttributes.getBoolean(AppStyleables.ImportedImageList_horizontal, true);
            obtainStyledAttributes.recycle();
        }
        checkeredBackground = context.getDrawable(DrawableIds.checkered_bg);
        post(new ActionRunnable(13, this));
    }

    /**
     * Tiles are squares of side size placed end to end along the axis, each shrunk by spacing on
     * every side. For example, horizontal with index 2, size 100 and 16px spacing gives
     * (216,16,284,84).
     */
    public final RectF getTileRect(int index, float size) {
        RectF rectF = new RectF(0.0f, 0.0f, size, size);
        float offset = size * ((float) index);
        float offsetY = 0.0f;
        float offsetX = this.horizontal ? offset : 0.0f;
        if (!this.horizontal) {
            offsetY = offset;
        }
        rectF.offset(offsetX, offsetY);
        float spacing = this.spacing;
        rectF.inset(spacing, spacing);
        return rectF;
    }

    /**
     * Requires tiles to be set and the listener, if any, to be an ImageShowPick, because it is
     * cast; afterwards only one tile stays selected. Nothing is posted when the picker already
     * shows a bitmap.
     */
    public final void selectTile(ImageCropOverlay imageCropOverlay) {
        for (ImageCropOverlay tile : this.tiles) {
            tile.selected = false;
        }
        imageCropOverlay.selected = true;
        if (this.selectListener != null) {
            ImageShowPick imageShowPick = (ImageShowPick) this.selectListener;
            if (imageShowPick.bitmap == null) {
                imageShowPick.post(new DispatchTask(imageShowPick, 25, imageCropOverlay));
            }
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode() && this.tiles != null) {
            for (ImageCropOverlay tile : this.tiles) {
                tile.drawOverlay(canvas);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // With no tiles the main axis is 1px. Otherwise the cross-axis size is repeated once per
        // tile, so a 60px-high horizontal strip of 4 tiles measures 240x60; spec modes are
        // ignored.
        if (this.tiles == null || this.tiles.length <= 0) {
            if (this.horizontal) {
                width = 1;
            } else {
                height = 1;
            }
        } else if (this.horizontal) {
            width = height * this.tiles.length;
        } else {
            height = width * this.tiles.length;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_UP selects, choosing the first tile whose rect contains the point. Every
        // event returns true so the view keeps receiving the gesture through to the release.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (this.tiles != null) {
                for (ImageCropOverlay imageCropOverlay : this.tiles) {
                    if (imageCropOverlay.rect.contains(x, y)) {
                        selectTile(imageCropOverlay);
                        return true;
                    }
                }
            }
        }
        return true;
    }

    public void setSelectListener(TileSelectListener tileSelectListener) {
        this.selectListener = tileSelectListener;
    }
}
