/*
 * Finishes a panel transition started by CanvasZoomController.animateScale. When the animator ends
 * without a cancel, it either restores the content view to identity or applies the final value
 * through applyScale. It then refreshes the editor zoom scale, the watermark counter scale and the
 * selection bar.
 */
package app.canvas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

// AnimatorListener: finalize display mode at scale-animation end (or cancel).
public final class ScaleEndListener extends AnimatorListenerAdapter {
   public final boolean usePivot;
   public boolean cancelled;
   public final boolean reset;
   public final CanvasZoomController owner;
   public final float endScale;

   public ScaleEndListener(CanvasZoomController owner, boolean reset, float endScale, boolean usePivot) {
      this.owner = owner;
      this.reset = reset;
      this.endScale = endScale;
      this.usePivot = usePivot;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps a cancelled run
      // from writing its end state.
      this.cancelled = true;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      CanvasZoomController controller = this.owner;
      EditorActivity ea = controller.activity;
      if (!cancelled && controller.contentView != null) {
         // The reset path clears the transform directly, because in move mode the end value 1
         // would otherwise become a 1px upward shift through applyScale.
         if (reset) {
            controller.contentView.setTranslationY(0.0F);
            controller.contentView.setScaleX(1.0F);
            controller.contentView.setScaleY(1.0F);
            controller.layoutScale = 1.0F;
         } else {
            controller.applyScale(endScale, usePivot);
         }
         if (ea.getEditorView() != null) {
            ea.getEditorView().setZoomScale(controller.totalScale());
         }
         ea.applyWatermarkCounterScale();
         ea.repositionSelectionActionBar();
      }
   }
}
