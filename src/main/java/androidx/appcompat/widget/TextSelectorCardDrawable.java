/*
 * Draws a white rounded card with a thin outline in the TextSelectorView's selection colour, sized
 * to the drawable's bounds.
 */
package androidx.appcompat.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;

/**
 * The card behind the text selector: a white rounded box outlined in the selection colour.
 */
public final class TextSelectorCardDrawable extends Drawable {

    public final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;
    public final RectF box = new RectF();

    public TextSelectorCardDrawable(TextSelectorView view) {
        float density = view.getResources().getDisplayMetrics().density;
        // The corner radius is 8 dp and the outline 1 dp, in pixels; at density 2.0 that is a 16
        // px radius and a 2 px stroke.
        radius = 8f * density;
        fill.setColor(Color.WHITE);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(density);
        stroke.setColor(view.selectionColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centred on its path, so insetting the box by half the stroke width (1 px for
        // a 2 px stroke) keeps the whole outline inside the bounds; the fill is drawn first so the
        // outline lies on top.
        float inset = stroke.getStrokeWidth() / 2f;
        box.set(getBounds());
        box.inset(inset, inset);
        canvas.drawRoundRect(box, radius, radius, fill);
        canvas.drawRoundRect(box, radius, radius, stroke);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        stroke.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        stroke.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
