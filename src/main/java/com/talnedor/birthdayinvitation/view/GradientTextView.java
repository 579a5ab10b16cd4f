/*
 * A text view whose text paint gets a horizontal linear gradient spanning the full view width; the
 * gradient is rebuilt whenever the size changes, so it always stretches across the current width.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {

    // horizontal gradient colors applied to the text paint
    public final int[] colors = {0xFF2FA3FF, 0xFF7C5CFF, 0xFFFF5E7E, 0xFFFF8A5C};

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is skipped. The null positions spread the four colours evenly, at 0, 1/3,
        // 2/3 and 1 of the width.
        if (w > 0) {
            getPaint().setShader(new LinearGradient(
                    0.0f, 0.0f,
                    w, 0.0f,
                    colors, null,
                    Shader.TileMode.CLAMP
            ));
            // The new shader appears only after a redraw, so one is requested here.
            invalidate();
        }
    }
}
