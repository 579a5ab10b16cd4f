/*
 * Runs deferred work for CanvasZoomController on a view's message queue. Mode 0 re-runs applyFit
 * with the current panel height. Other modes recheck the fit after a delay and ask the activity to
 * refit and recapture when there is clearly spare room.
 */
package app.canvas;

import com.talnedor.birthdayinvitation.editor.EditorActivity;

/**
 * Runnable posted by CanvasZoomController: mode 0 re-applies the panel transition,
 * any other mode checks whether the canvas should be refit to the preview.
 */
public final class ZoomTask implements Runnable {
   public final int mode;
   public final CanvasZoomController owner;

   public ZoomTask(CanvasZoomController owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void run() {
      CanvasZoomController controller = owner;
      switch (mode) {
         case 0: controller.applyFit(controller.computePanelHeight()); break;
         default: {
            // The flag is cleared first, so fitToPreview can schedule another check even when this
            // one returns early.
            controller.recaptureScheduled = false;
            EditorActivity ea = controller.activity;
            if (!ea.isFinishing() && !ea.isDestroyed()) {
               if (!ea.isToolsPanelAnimating() && ea.getPreviewPanel() != null && ea.getWorkingArea() != null) {
                  float fw = controller.previewWidth();
                  float fh = controller.previewHeight();
                  float ww = ea.getWorkingArea().getWidth();
                  float wh = ea.getWorkingArea().getHeight();
                  if (fw <= 0.0F || fh <= 0.0F || ww <= 0.0F || wh <= 0.0F) return;

                  // This uses the same 1.02 threshold as fitToPreview: a 700x1000 preview room
                  // around a 600x800 area gives min(1.17, 1.25) = 1.17, so a refit runs.
                  if (Math.min(fw / ww, fh / wh) > 1.02F) {
                     ea.refitCanvasToPreview();
                     ea.scheduleSnapshotRecapture();
                  }
               }
            }
         }
      }
   }
}
