/*
 * Animation listener that restarts the canvas view matrix from a saved start matrix on each frame.
 * It then scales about a fixed pivot by a factor interpolated between startScale and 1, and adds a
 * translation that grows with the animated value.
 */
package app.editor.actions;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import util.StringFormatter;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;

public final class CanvasScaleAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final SvgCanvasView canvas;
    public final float startScale;
    public final Matrix startMatrix;
    public final float pivotX, pivotY, translateX, translateY;

    public CanvasScaleAnimator(SvgCanvasView canvas, float startScale, Matrix startMatrix,
                          float px, float py, float tx, float ty) {
        this.canvas = canvas;
        this.startScale = startScale;
        this.startMatrix = startMatrix;
        this.pivotX = px;
        this.pivotY = py;
        this.translateX = tx;
        this.translateY = ty;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        float value = (Float) anim.getAnimatedValue();
        float scale = StringFormatter.interpolate(startScale, 1.0f, value, 1.0f);
        Matrix matrix = canvas.viewMatrix;
        // Starting from startMatrix every frame keeps the frames from compounding on each other.
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, pivotX, pivotY);
        // The shift is linear in the value: with translateX 100 and value 0.5 the frame moves 50
        // pixels, applied after the scale.
        matrix.postTranslate(translateX * value, translateY * value);
        canvas.invalidate();
    }
}
