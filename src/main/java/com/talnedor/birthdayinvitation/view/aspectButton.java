/*
 * Draws a rectangle of a given aspect ratio centred in a square, with a caption centred in a strip
 * below it. onSizeChanged works out every drawing rectangle from the view size and aspectX and
 * aspectY. onDraw only paints what those rectangles describe and draws nothing before the first
 * size change.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class aspectButton extends View {

    public float padding;

    public String aspectText;
    public int aspectX;
    public int aspectY;
    public RectF bounds;
    public RectF squareBounds;
    public RectF aspectRect;
    public RectF textRect;
    public Paint textPaint,fillPaint;
    public int drawColor;

    public String getAspectText() {
        return aspectText;
    }

    /**
     * Text and rectangle share one colour; invalidate repaints with it.
     */
    public void setDrawColor(int color) {
        drawColor =color;
        textPaint.setColor(color);
        fillPaint.setColor(color);
        invalidate();

    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }



    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bounds == null) {
            return;
        }


        // Disegna il testo centrato verticalmente
        if (textRect != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline is shifted so the span from ascent to descent is centred in textRect,
            // since ascent is negative and descent positive.
            float textY = textRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(aspectText, textRect.centerX(), textY, textPaint);
        }

        // Disegna il rettangolo dell'aspetto
        if (aspectRect != null) {
            canvas.drawRect(aspectRect, fillPaint);

        }




    }

    public aspectButton(Context context) {
        super(context);
    }

        @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);

        // Text rect - occupa la parte inferiore
        textPaint.setTextSize(bounds.height() / 4.2f);
        // The caption strip is the bottom fifth of the height; e.g. a 100 x 100 view gives a strip
        // from y 80 to 100 and a text size near 23.8.
        float textHeight = bounds.height() - (bounds.height() / 5f);
        textRect = new RectF(0, textHeight, w, h);

        // Square bounds - quadrato nella parte superiore
        float side = Math.min(w, textRect.top);
        // The square's side is the smaller of the width and the space above the strip, and it is
        // centred in that space; in the 100 x 100 case it is 80 px, centred at (50, 40).
        squareBounds = new RectF(0, 0, side, side);
        squareBounds.offset(w / 2f - squareBounds.centerX(),
                textRect.top / 2f - squareBounds.centerY());

        // Aspect rect - rettangolo dell'aspetto centrato nel quadrato
        if (aspectX > 0 && aspectY > 0) {
            // Builds the largest rectangle of ratio aspectX:aspectY that fits the square, then
            // shrinks it by padding on each side; e.g. 16:9 in the 80 px square uses scale 5 for
            // 80 x 45, and padding 4 leaves 72 x 37 centred at (50, 40).
            float scale = Math.min(squareBounds.width() / aspectX, squareBounds.height() / aspectY);
            aspectRect = new RectF(0, 0, aspectX * scale, aspectY * scale);
            aspectRect.inset(padding, padding);
            aspectRect.offset(squareBounds.centerX() - aspectRect.centerX(),
                    squareBounds.centerY() - aspectRect.centerY());
        } else {
            // Se le dimensioni non sono valide, nessun rettangolo
            aspectRect = null;
        }
    }


}
