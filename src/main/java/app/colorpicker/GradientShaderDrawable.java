/*
 * A Drawable that fills its bounds with the shader of a GradientSpec. The shader is built in
 * onBoundsChange once the bounds are non-empty, and draw builds it lazily if none exists yet.
 * After that it is kept, so later edits to the spec's arrays show only once the bounds change
 * again.
 */
package app.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientShaderDrawable extends Drawable {
    public final GradientSpec gradient;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);

    public GradientShaderDrawable(GradientSpec gradientSpec) {
        this.gradient = gradientSpec;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint paint = this.paint;
        if (paint.getShader() == null && bounds.width() > 0 && bounds.height() > 0) {
            paint.setShader(this.gradient.createShaderForRect(bounds));
        }
        canvas.drawRect(bounds, paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Reports PixelFormat.TRANSLUCENT (-3) if any gradient colour has alpha below 255, and
        // PixelFormat.OPAQUE (-1) otherwise; the result is judged from the gradient's colours
        // alone.
        int[] iArr = this.gradient.colors;
        if (iArr != null) {
            for (int i : iArr) {
                if (Color.alpha(i) != 255) {
                    return -3;
                }
            }
        }
        return -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Empty bounds leave the previous shader in place rather than building one for a zero-size
        // rect.
        if (rect.width() > 0 && rect.height() > 0) {
            Shader createShaderForRect = this.gradient.createShaderForRect(rect);
            this.paint.setShader(createShaderForRect);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Alpha and the colour filter go to the same paint that carries the shader, so both affect
        // the whole gradient.
        this.paint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
