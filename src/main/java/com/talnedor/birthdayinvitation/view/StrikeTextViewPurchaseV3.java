/*
 * A text view that draws a diagonal stroke across itself after its text is drawn. The paint is
 * made once in the constructor from a resource color, with a 3.8 px stroke width.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.ColorResources;

public class StrikeTextViewPurchaseV3 extends AppCompatTextView {
    public final Paint strikePaint;

    public StrikeTextViewPurchaseV3(Context context, AttributeSet attrs) {
        super(context, attrs);

        int color = context.getResources().getColor(ColorResources.color_purchase_text_strike);
        strikePaint = new Paint();
        strikePaint.setAntiAlias(true);
        strikePaint.setColor(color);
        strikePaint.setStrokeWidth(3.8f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke spans the full width but stays 10 px from the top and bottom, so a 200×50
        // view gets a line from (0,40) to (200,10).
        canvas.drawLine(0,this.getHeight()-10,this.getWidth(),10,strikePaint);
    }
}
