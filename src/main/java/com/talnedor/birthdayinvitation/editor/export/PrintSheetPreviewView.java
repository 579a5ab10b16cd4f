/*
 * Draws an on-screen preview of a print sheet: a white, shadowed paper rectangle fitted and
 * centred inside the view, with a grid of cards on it. The grid geometry comes from
 * PdfCardUtils.computeGridLayout on every draw, using paperSize and scaleFactor, and is converted
 * from page units to pixels with one uniform scale. Each cell shows previewBitmap stretched into
 * it, or a flat placeholder when there is no usable bitmap. Corner crop marks are added unless the
 * paper size is ORIGINAL. The paints are configured once in the constructors, and onDraw only
 * reads them.
 */
package com.talnedor.birthdayinvitation.editor.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.export.PageSize;
import app.export.SheetLayout;
import app.pdf.PdfCardUtils;

public class PrintSheetPreviewView extends View {

    public PageSize paperSize = PageSize.A4;
    /**
     * paperSize and this factor are passed together to computeGridLayout on each draw. Both fields
     * are public and have no setter, and nothing here calls invalidate, so a caller that changes
     * them must invalidate the view itself.
     */
    public float scaleFactor = 1.75f;

    /**
     * When this is null or recycled, every cell is drawn with placeholderPaint instead.
     */
    public Bitmap previewBitmap;

    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cropMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrintSheetPreviewView(Context context) {
        super(context);
        initPaints();
    }

    public PrintSheetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The shadow and stroke sizes are given in dp and converted through dpToPx, so they look the
     * same on every screen density.
     */
    public final void initPaints() {
        shadowPaint.setColor(0xFFFFFFFF);
        shadowPaint.setShadowLayer(dpToPx(6), 0, dpToPx(2), 0x66000000);

        placeholderPaint.setColor(0xFFE9ECF3);

        cropMarkPaint.setColor(0xFF111111);
        cropMarkPaint.setStrokeWidth(dpToPx(1));
        cropMarkPaint.setStyle(Paint.Style.STROKE);

        // Shadow layers on shapes other than text are not drawn under hardware acceleration on
        // older API levels, so a software layer is needed for the paper shadow to appear.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        SheetLayout layout = PdfCardUtils.computeGridLayout(paperSize, scaleFactor);
        // A layout with zero or negative page size draws nothing, which also avoids dividing by
        // zero when the scale is computed below.
        if (layout.pageWidth <= 0 || layout.pageHeight <= 0) return;

        float outerPaddingPx = dpToPx(14f);

        int viewW = getWidth();
        int viewH = getHeight();
        float availW = viewW - outerPaddingPx * 2f;
        float availH = viewH - outerPaddingPx * 2f;
        if (availW <= 0 || availH <= 0) return;

        // Fits the whole page inside the padded area. For example, a 400×600 px view at density 2
        // has 28 px padding, leaving 344×544. A 600×800 page then gives min(0.573, 0.68) = 0.573,
        // so the paper is 344×458.7 px, placed at left 28 and top 70.65.
        float scale = Math.min(availW / layout.pageWidth, availH / layout.pageHeight);
        float paperDrawW = layout.pageWidth * scale;
        float paperDrawH = layout.pageHeight * scale;
        float paperLeft = (viewW - paperDrawW) / 2f;
        float paperTop = (viewH - paperDrawH) / 2f;

        RectF paperRect = new RectF(paperLeft, paperTop, paperLeft + paperDrawW, paperTop + paperDrawH);
        float screenCornerRadius = dpToPx(3f);
        canvas.drawRoundRect(paperRect, screenCornerRadius, screenCornerRadius, shadowPaint);

        float tickLen = dpToPx(4f);
        float tickGap = dpToPx(1.5f);

        for (int r = 0; r < layout.rows; r++) {
            for (int c = 0; c < layout.columns; c++) {
                // Cell origins are in page units: the margin plus the cell index times the cell
                // size plus the gap. They are scaled into view pixels only after this step.
                float x = layout.marginX + c * (layout.cellWidth + layout.gap);
                float y = layout.marginY + r * (layout.cellHeight + layout.gap);

                float drawLeft = paperLeft + x * scale;
                float drawTop = paperTop + y * scale;
                float drawW = layout.cellWidth * scale;
                float drawH = layout.cellHeight * scale;

                RectF cardRect = new RectF(drawLeft, drawTop, drawLeft + drawW, drawTop + drawH);

                // Drawing a recycled bitmap throws, so a recycled bitmap falls back to the
                // placeholder.
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    // A null source rect stretches the whole bitmap into the cell, so its aspect
                    // ratio is not preserved if it differs from the cell's.
                    canvas.drawBitmap(previewBitmap, null, cardRect, bitmapPaint);
                } else {
                    canvas.drawRect(cardRect, placeholderPaint);
                }

                // Draws eight ticks per card, a horizontal and a vertical one at each corner. Each
                // tick starts tickGap outside the card edge and runs tickLen further out, so the
                // marks never overlap the card itself.
                if (paperSize != PageSize.ORIGINAL) {
                    canvas.drawLine(cardRect.left - tickGap, cardRect.top, cardRect.left - tickGap - tickLen, cardRect.top, cropMarkPaint);
                    canvas.drawLine(cardRect.left, cardRect.top - tickGap, cardRect.left, cardRect.top - tickGap - tickLen, cropMarkPaint);
                    canvas.drawLine(cardRect.right + tickGap, cardRect.top, cardRect.right + tickGap + tickLen, cardRect.top, cropMarkPaint);
                    canvas.drawLine(cardRect.right, cardRect.top - tickGap, cardRect.right, cardRect.top - tickGap - tickLen, cropMarkPaint);
                    canvas.drawLine(cardRect.left - tickGap, cardRect.bottom, cardRect.left - tickGap - tickLen, cardRect.bottom, cropMarkPaint);
                    canvas.drawLine(cardRect.left, cardRect.bottom + tickGap, cardRect.left, cardRect.bottom + tickGap + tickLen, cropMarkPaint);
                    canvas.drawLine(cardRect.right + tickGap, cardRect.bottom, cardRect.right + tickGap + tickLen, cardRect.bottom, cropMarkPaint);
                    canvas.drawLine(cardRect.right, cardRect.bottom + tickGap, cardRect.right, cardRect.bottom + tickGap + tickLen, cropMarkPaint);
                }
            }
        }
    }
}
