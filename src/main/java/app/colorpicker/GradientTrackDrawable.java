/*
 * Draws a slider's track: a dark frame, a light frame inset 1 dp, the slider's optional background
 * and then a horizontal gradient. Its size comes from the slider's current width, height and
 * triangle sizes on every draw. Only the gradient uses the shared paint, so alpha and colour
 * filter affect the gradient alone.
 */
package app.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnedor.birthdayinvitation.view.GradientSlider;

public final class GradientTrackDrawable extends Drawable {
    /**
     * Passed to LinearGradient with positions. The gradient is drawn only when both arrays are set
     * and colors is non-empty.
     */
    public int[] colors;
    public float[] positions;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final GradientSlider slider;

    public GradientTrackDrawable(GradientSlider slider) {
        super();
        this.slider = slider;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {

        int thumbSize = GradientSlider.THUMB_SIZE;

        // Leaves triangleWidth off the right, triangleHeight off the bottom and 2 dp at the top.
        // Shifting by half triangleWidth centres it, e.g. width 300 with triangleWidth 20 covers x
        // 10 to 290.
        Rect rect = new Rect(
                0,
                slider.dpToPx(2),
                slider.getWidth() - slider.triangleWidth,
                slider.getHeight() - slider.triangleHeight
        );

        canvas.save();
        canvas.translate(slider.triangleWidth / 2f, 0); // shift the whole slider right


        // --- Draw the border ---
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.parseColor("#444444"));
        canvas.drawRect(rect, borderPaint);

        // Each 1 dp inset leaves a 1 dp band of the colour under it, giving a dark outer line and
        // a light inner line.
        rect.inset(slider.dpToPx(1), slider.dpToPx(1)); // Bring inside by 1dp to allow space for border

        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawRect(rect, borderPaint);

        rect.inset(slider.dpToPx(1), slider.dpToPx(1)); // Bring inside by 1dp to allow more space for border

        if (slider.trackBackground != null) {
            slider.trackBackground.setBounds(rect);
            slider.trackBackground.draw(canvas);
        }

        // Draw the gradient over the inner area
        if (colors != null && positions != null && colors.length > 0) {
            // Start and end share rect.top, so colours vary only from left to right. CLAMP repeats
            // the end colours past the first and last stops.
            LinearGradient gradient = new LinearGradient(rect.left, rect.top, rect.right, rect.top, colors, positions, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRect(rect, paint);
        }

        // Undoes the translation so later drawing on this canvas is not shifted.
        canvas.restore();

    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


}
