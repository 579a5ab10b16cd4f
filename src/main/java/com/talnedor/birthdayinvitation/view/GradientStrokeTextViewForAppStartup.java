/*
 * A text view that draws its text with the current paint, clears any shadow layer and draws it
 * again, then paints a fill pass with a gold-toned horizontal gradient. The gradient is built from
 * the view width on the first draw and kept in the gradient field for later frames, unless that
 * field was set beforehand.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientStrokeTextViewForAppStartup extends AppCompatTextView {


    public GradientStrokeTextViewForAppStartup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LinearGradient gradient;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any shadow set on the paint applies only to the first pass; the later passes draw
        // without it.
        getPaint().clearShadowLayer();
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);
        // Nine stops spaced 1/8 apart across the width at the first draw; the clamp mode gives
        // text beyond that width the last colour.
        if (gradient == null) {
            gradient = new LinearGradient(
                    0f, 0f,
                    getWidth(), 0f, // horizontal text effect
                    new int[]{
                            Color.parseColor("#D7AA2D"),
                            Color.parseColor("#D7AA2D"),
                            Color.parseColor("#F2E278"),
                            Color.parseColor("#FFFB9A"),
                            Color.parseColor("#F9EE89"),
                            Color.parseColor("#D7AA2D"),
                            Color.parseColor("#C39729"),
                            Color.parseColor("#F2E278"),
                            Color.parseColor("#F2E278")
                    },
                    new float[]{
                            0f,
                            0.125f,
                            0.25f,
                            0.375f,
                            0.50f,
                            0.625f,
                            0.75f,
                            0.875f,
                            1f
                    },
                    Shader.TileMode.CLAMP
            );
        }
        getPaint().setShader(gradient);
        super.onDraw(canvas);
    }
}
