/*
 * A text view that draws its text three times per frame: a pass with a grey drop shadow, a 5 px
 * white stroke pass, and a fill pass with a horizontal multi-colour gradient. The gradient field
 * is built from the view width on the first draw and reused afterwards; setting it beforehand
 * supplies a different shader.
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

public class GradientStrokeTextView extends AppCompatTextView {


    public GradientStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LinearGradient gradient;

    @Override
    public final void onDraw(Canvas canvas) {
        ///////// shadow
        getPaint().setShadowLayer(5f, 3f, 3f, Color.GRAY);
        // The shader left from the last frame's fill is cleared, so the shadow pass uses the plain
        // text colour.
        getPaint().setShader(null);
        super.onDraw(canvas);
        getPaint().clearShadowLayer();

        ////// white outer stroke
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(5f);
        // A white-to-white gradient paints solid white and also replaces the shader left from the
        // shadow pass.
        getPaint().setShader(new LinearGradient(0f, 0f, 0f, getHeight(), Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
        super.onDraw(canvas);

        ///// gradient fill paint
        getPaint().setStyle(Paint.Style.FILL);
        // Built only once, from the width at the first draw; later width changes keep the old
        // gradient, and text past the end takes the edge colour because the gradient is clamped.
        if (gradient == null) {
            gradient = new LinearGradient(
                    0f, 0f,
                    getWidth(), 0f, // horizontal text effect
                    new int[]{
                            Color.parseColor("#BD7DE5"),
                            Color.parseColor("#D580BA"),
                            Color.parseColor("#F47892"),
                            Color.parseColor("#FD8459"),
                            Color.parseColor("#F09445")
                    },
                    new float[]{
                            0f,
                            0.25f,
                            0.5f,
                            0.75f,
                            1f
                    },
                    Shader.TileMode.CLAMP
            );
        }
        getPaint().setShader(gradient);
        super.onDraw(canvas);
    }
}
