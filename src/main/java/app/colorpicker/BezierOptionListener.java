/*
 * Callbacks that the bezier sliders and buttons in this package send to the option fragment.
 * Values arrive as the listeners produce them: width as raw progress, opacity already scaled to
 * 0..255 and scale as a percent.
 */
package app.colorpicker;

import android.graphics.Paint;

/**
 * Operations the bezier tools panel calls on its fragment.
 */
public interface BezierOptionListener {
    void addNew();
    void selectNextBezier();
    void selectPrevBezier();
    void copySelected();

    void setCurrMode(EditMode mode);
    void divideNext();
    void removeSelectedPoint();
    void closeSelected();
    void openSelected();
    void removeSelectedBezier();

    void commitTransform(boolean freezeScale);

    void setStrokeWidth(int progress);
    void setStrokeOpacity(int alpha);
    void setFillOpacity(int alpha);

    void setStroke(int argbColorAndStatus, int opacity, GradientSpec attachedGradient);
    void setFill(int argbColorAndStatus, int opacity, GradientSpec attachedGradient);
    void rotateBezier(int degrees);

    void scaleBezier(int percent);
    void setStrokeCap(Paint.Cap cap);
}
