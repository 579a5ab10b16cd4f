/*
 * A text view that paints a diagonal stroke over its text after the normal draw. The paint is
 * built once in the constructor, with a resource color and a 3.8 px stroke width.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.ColorResources;

public class StrikeTextViewOfferDialogs extends AppCompatTextView {
    public final Paint strikePaint;

    public StrikeTextViewOfferDialogs(Context context, AttributeSet attrs) {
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
        // The stroke runs from bottom-left to top-right, inset 10 px on every side, so a 200×50
        // view gets a line from (10,40) to (190,10).
        canvas.drawLine(10,this.getHeight()-10,this.getWidth()-10,10,strikePaint);
    }
}
