/*
 * Applies each animated frame value to the controller through applyScale, with the move-or-scale
 * mode fixed when the animator was built.
 */
package app.canvas;

import android.animation.ValueAnimator;

/** Drives display scale during ValueAnimator and re-applies transforms. */
public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final CanvasZoomController owner;
   public final boolean usePivot;

   public ScaleUpdateListener(CanvasZoomController owner, boolean usePivot) {
      this.owner = owner;
      this.usePivot = usePivot;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      CanvasZoomController controller = owner;
      controller.getClass();
      // The value is a Float because animateScale builds the animator with ofFloat.
      controller.applyScale((Float) animator.getAnimatedValue(), usePivot);
   }
}
