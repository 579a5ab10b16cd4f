/*
 * Animation listener that rebuilds the canvas view matrix on every frame from two saved sets of
 * matrix values. It interpolates them by the animator's current value, then redraws.
 */
package app.editor.actions;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import util.StringFormatter;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;

public final class CanvasMatrixAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final SvgCanvasView canvas;
    /**
     * Arrays laid out like Matrix values, of which only indices 0, 2 and 5 are read.
     */
    public final float[] sp, ea;

    public CanvasMatrixAnimator(SvgCanvasView canvas, float[] sp, float[] ea) {
        this.canvas = canvas;
        this.sp = sp;
        this.ea = ea;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // Interpolates scale (index 0) and translation (indices 2 and 5) of the matrix values.
        float scale = StringFormatter.interpolate(ea[0], sp[0], value, sp[0]);
        float translateX = StringFormatter.interpolate(ea[2], sp[2], value, sp[2]);
        float translateY = StringFormatter.interpolate(ea[5], sp[5], value, sp[5]);
        Matrix matrix = canvas.viewMatrix;
        // The matrix is reset each frame, so only a uniform scale from index 0 and a translation
        // survive. Any rotation, skew or separate Y scale in the arrays is dropped, and the scale
        // is applied before the translation.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        canvas.invalidate();
    }
}
