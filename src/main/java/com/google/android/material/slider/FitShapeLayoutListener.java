/*
 * Fits the shape editor's canvas to its content once, on the first global layout in which the
 * canvas has a width.
 */
package com.google.android.material.slider;

import android.view.ViewTreeObserver;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

/**
 * Kind 1 fits the shape to the canvas once the editor has its first layout, then stops listening.
 */
public final class FitShapeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object target;
    public final int kind;

    public FitShapeLayoutListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
        // A zero width means the canvas is not measured yet, so the listener stays registered for
        // the next pass.
        if (activity.canvasView.getWidth() <= 0) return;
        // The listener is removed from both observers before fitting, so later layout passes never
        // fit the content again.
        activity.canvasView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.findViewById(app.res.ViewIds.sve_root).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.canvasView.fitContent();
    }
}
