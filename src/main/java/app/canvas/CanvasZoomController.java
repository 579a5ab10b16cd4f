package app.canvas;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorPageFragment;

import app.res.Dimens;
import app.res.ViewIds;
import guide.AnchorPoints;

/**
 * Fits the editor canvas into the preview panel and moves or scales the page content
 * while an option panel is open.
 */
public final class CanvasZoomController {
   public final EditorActivity activity;
   /** Main page view of the active fragment. */
   public View previewView;

   /** Content view of the active fragment that the panel transition moves or scales. */
   public View contentView;
   /** Last panel height handled by {@link #onFooterChanged}, -1 before the first. */
   public int lastPanelHeight = -1;

   /** Content scale that keeps the page above the open panel. */
   public float heightRatio = 1.0F;

   /** Whether the panel transition scales the content (true) or moves it up (false). */
   public boolean useFitScale;

   /** Upward offset used when the content is moved instead of scaled. */
   public float offsetY;

   /** Scale currently applied to the content by the panel transition. */
   public float layoutScale = 1.0F;
   /** Scale that fits the canvas into the preview panel, never above 1. */
   public float zoomFit = 1.0F;
   /** True while the panel transition is applied and has to be undone when the panel closes. */
   public boolean pendingFit;
   /** Canvas width laid out by {@link #fitViewToCanvas}, 0 until then. */
   public int canvasWidth;
   /** Canvas height laid out by {@link #fitViewToCanvas}, 0 until then. */
   public int canvasHeight;
   /** True once the refit check is posted; cleared when it runs. */
   public boolean recaptureScheduled;
   /** Animator of the panel transition. */
   public ValueAnimator scaleAnimator;

   /** Binds the controller to its {@link EditorActivity} (captured for panel/canvas access). */
   public CanvasZoomController(EditorActivity activity) {
      this.activity = activity;
   }

   /** Combined display scale: {@code zoomFit × zoomWidget-factor × layoutScale}. */
   public final float totalScale() {
      EditorActivity activity = this.activity;
      // A missing zoom widget or a factor of 0 or less counts as 1. For example, zoomFit 0.8,
      // factor 1.5 and layoutScale 0.9 give 1.08.
      float factor = (activity.getZoomWidget() != null && activity.getZoomWidget().getZoomFactor() > 0.0F)
            ? activity.getZoomWidget().getZoomFactor() : 1.0F;

      return zoomFit * factor * layoutScale;
   }

   /** Resets per-fragment state when the active page binds to a new {@code EditorPageFragment}. */
   public final void bindFragment(EditorPageFragment currentFragment) {
      View gr = this.contentView;
      if (gr != null) {
         // Only a view left by a different fragment is restored; rebinding the same view keeps its
         // transform.
         if (gr != (currentFragment != null ? currentFragment.clickView : null)) {
            gr.setTranslationY(0.0F);
            this.contentView.setScaleX(1.0F);
            this.contentView.setScaleY(1.0F);
         }
      }

      this.contentView = currentFragment != null ? currentFragment.clickView : null;
      this.previewView = currentFragment != null ? currentFragment.pageMainView : null;
      // The new fragment starts untransformed, so no closing animation is owed for it.
      this.layoutScale = 1.0F;
      this.pendingFit = false;
      if (this.contentView != null && this.activity.isOptionPanelShowing()) {
         // Posted rather than run now: applyFit does nothing while the content's measured height
         // is 0.
         this.contentView.post(new ZoomTask(this, 0));
      }
   }

   /**
    * Reacts only when the panel height changes. Heights above the footer reserve start the
    * transition; anything else reverses a pending one.
    */
   public final void onFooterChanged() {
      int h = computePanelHeight();
      if (h != this.lastPanelHeight) {
         this.lastPanelHeight = h;
         if (h > Math.round(this.activity.getResources().getDimension(Dimens.editor_footer_reserve))) {
            applyFit(h);
         } else {
            if (!(this.contentView == null)) {
               if (this.pendingFit) {
                  this.pendingFit = false;
                  // Reverses from the value the transition ended on, the scale ratio or the pixel
                  // offset, matching the mode chosen in applyFit.
                  this.animateScale(this.useFitScale ? this.heightRatio : this.offsetY, 1.0F);
               }
            }
         }
      }
   }

   /** Height of the preview panel minus the canvas top inset and the footer reserve. */
   public final float previewHeight() {
      EditorActivity activity = this.activity;
      if (activity.getPreviewPanel() == null) return 0.0F;

      // For example, a 1600px panel with a 40px inset and a 120px reserve gives 1440. Small panels
      // can give 0 or less, which callers treat as no room.
      int topPadding = Math.round(activity.getResources().getDimension(Dimens.editor_canvas_top_inset));
      int bottomPadding = Math.round(activity.getResources().getDimension(Dimens.editor_footer_reserve));
      return activity.getPreviewPanel().getHeight() - topPadding - bottomPadding;
   }

   public final float previewWidth() {
      EditorActivity activity = this.activity;
      if (activity.getPreviewPanel() == null) return 0.0F;

      // The full panel width is used; no horizontal inset is removed.
      return activity.getPreviewPanel().getWidth();
   }

   public final void clipPreviewPanel() {
      EditorActivity activity = this.activity;
      if (activity.getPreviewPanel() != null) {
         if (activity.getPreviewPanel().getPaddingTop() != 0
               || activity.getPreviewPanel().getPaddingBottom() != 0
               || activity.getPreviewPanel().getPaddingLeft() != 0
               || activity.getPreviewPanel().getPaddingRight() != 0) {
            activity.getPreviewPanel().setPadding(0, 0, 0, 0);
         }

         if (activity.getPreviewPanel() instanceof ViewGroup) ((ViewGroup) activity.getPreviewPanel()).setClipToPadding(false);
         View preview = activity.findViewById(ViewIds.preview);
         if (preview instanceof ViewGroup) {
            ((ViewGroup)preview).setClipChildren(true);
         }
      }
   }

   /**
    * Sizes {@code workingArea} to the canvas size {@code (apiWidth, apiHeight)} scaled to fit
    * the preview panel inside a 7dp margin, and remembers that size.
    */
   public final void fitViewToCanvas(View workingArea, int apiWidth, int apiHeight) {
      if (workingArea == null) return;

      EditorActivity activity = this.activity;
      if (activity.getPreviewPanel() == null) return;
      if (apiWidth <= 0 || apiHeight <= 0) return;

      // 7dp per side. At density 2.0 that is 14px, so a 1080px wide panel leaves 1052px.
      float margin = 7.0F * activity.getResources().getDisplayMetrics().density;
      float maxW = previewWidth() - 2.0F * margin;
      float maxH = previewHeight() - 2.0F * margin;
      if (maxW <= 0.0F || maxH <= 0.0F) return;

      // This factor is not capped at 1, so small canvases are laid out larger. For example,
      // 1052×1412 available for a 2000×2000 canvas gives min(0.526, 0.706) = 0.526.
      float fit = Math.min(maxW / (float)apiWidth, maxH / (float)apiHeight) * 1.0F;
      int targetW = AnchorPoints.scaledSize(1, (float)apiWidth, fit);
      int targetH = AnchorPoints.scaledSize(1, (float)apiHeight, fit);
      // Stored even when the layout params are missing or unchanged, so fitToPreview and applyFit
      // see the intended size before layout runs.
      this.canvasWidth = targetW;
      this.canvasHeight = targetH;
      ViewGroup.LayoutParams lp = workingArea.getLayoutParams();
      if (lp == null) return;
      // Unchanged params are not reassigned, so no new layout pass is requested.
      if (lp.width == targetW && lp.height == targetH) return;
      lp.width = targetW;
      lp.height = targetH;
      if (lp instanceof FrameLayout.LayoutParams) {
         ((FrameLayout.LayoutParams)lp).gravity = Gravity.CENTER;
      }
      workingArea.setLayoutParams(lp);
   }

   /**
    * Animates the panel transition from {@code startScale} to {@code endScale};
    * ending at 1 restores the content.
    */
   public final void animateScale(float startScale, float endScale) {
      // Cancelling makes the old end listener skip its final state, so it cannot overwrite this
      // run.
      if (this.scaleAnimator != null && this.scaleAnimator.isRunning()) {
         this.scaleAnimator.cancel();
      }

      // The mode is captured now; later changes to useFitScale do not affect this run.
      boolean usePivot = this.useFitScale;
      // Only an end value of exactly 1 counts as a close.
      boolean reset = endScale == 1.0F;
      this.scaleAnimator = ValueAnimator.ofFloat(startScale, endScale);
      this.scaleAnimator.setDuration(400L);
      this.scaleAnimator.setInterpolator(new DecelerateInterpolator());
      this.scaleAnimator.addUpdateListener(new ScaleUpdateListener(this, usePivot));
      this.scaleAnimator.addListener(new ScaleEndListener(this, reset, endScale, usePivot));
      this.scaleAnimator.start();
   }

   /** Cancels the panel transition and restores the content view and the scale state. */
   public final void reset() {
      if (this.scaleAnimator != null && this.scaleAnimator.isRunning()) {
         this.scaleAnimator.cancel();
      }

      // Dropped so fitToPreview sees no running animation and can resize the working area again.
      this.scaleAnimator = null;
      if (this.contentView != null) {
         this.contentView.setTranslationY(0.0F);
         this.contentView.setScaleX(1.0F);
         this.contentView.setScaleY(1.0F);
      }

      this.offsetY = 0.0F;
      this.heightRatio = 1.0F;
      this.useFitScale = false;
      this.layoutScale = 1.0F;
      EditorActivity activity = this.activity;
      if (activity.getEditorView() != null) {
         activity.getEditorView().setZoomScale(this.totalScale());
      }
      // An exception from the watermark update is ignored so the action bar is still repositioned.
      try { activity.applyWatermarkCounterScale(); } catch (Exception ignored) { /* never throw */ }
      activity.repositionSelectionActionBar();
   }

   /**
    * With the option panel open, this is the sheet height plus the open clearance; otherwise it is
    * the footer reserve.
    */
   public final int computePanelHeight() {
      EditorActivity activity = this.activity;
      if (activity.isOptionPanelShowing()) {
         View sheet = activity.findViewById(ViewIds.optionSheetWrap);
         int h = (sheet != null && sheet.getVisibility() != View.GONE) ? sheet.getHeight() : 0;
         // A sheet that is gone or not yet laid out reports 0, so the default sheet height is used
         // instead.
         if (h <= 0) h = Math.round(activity.getResources().getDimension(Dimens.editor_panel_sheet_height));
         return h + Math.round(activity.getResources().getDimension(Dimens.editor_panel_open_clearance));
      }

      return Math.round(activity.getResources().getDimension(Dimens.editor_footer_reserve));
   }

   /**
    * Starts the transition for a panel of {@code panelHeight} px: the content is scaled down
    * when the canvas overflows the remaining space by half the panel height or more,
    * otherwise it is moved up.
    */
   public final void applyFit(float panelHeight) {
      View gr = this.contentView;
      if (gr != null) {
         if (this.previewView != null) {
            if (panelHeight != 0.0F) {
               float panelBottom = (float)gr.getMeasuredHeight();
               float previewH = (float)this.previewView.getMeasuredHeight();
               int overlap = this.canvasHeight;
               float canvasH;
               if (overlap <= 0) {
                  EditorActivity activity = this.activity;
                  if (activity.getWorkingArea() == null) {
                     canvasH = 0.0F;
                  } else {
                     canvasH = (float)activity.getWorkingArea().getHeight();
                  }
               } else {
                  canvasH = (float)overlap;
               }
               // A zoomFit of 0 or less counts as 1 when sizing the canvas.
               float zoomStart = !(this.zoomFit > 0.0F) ? 1.0F : this.zoomFit;
               canvasH *= zoomStart;
               if (panelBottom != 0.0F) {
                  if (previewH != 0.0F) {
                     if (canvasH != 0.0F) {
                        // Content 1800px tall, preview 1800, panel 600, canvas 900 (after
                        // zoomFit): overlapBottom 300 ≥ 0, so the content moves up by offsetY
                        // (1800 - 1200) / 2 = 300. With a 1500px canvas, overlapBottom is -300,
                        // not under 600 / 2, so it scales by heightRatio 1200 / 1800 ≈ 0.667.
                        float overlapBottom = panelBottom - panelHeight - canvasH;
                        float panelTop = previewH - panelHeight;
                        this.offsetY = (panelBottom - panelTop) / 2.0F;
                        this.heightRatio = panelTop / panelBottom;
                        boolean flag = !(overlapBottom >= 0.0F) && !(Math.abs(overlapBottom) < panelHeight / 2.0F);
                        this.useFitScale = flag;
                        this.animateScale(1.0F, flag ? this.heightRatio : this.offsetY);
                        // Marks the transform as applied so onFooterChanged reverses it when the
                        // panel closes.
                        this.pendingFit = true;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Scale helper — single place for translateY + pivot scale updates AND totalScale recompute,
    * applied synchronously or per-frame by the animator.
    */
   public final void applyScale(float value, boolean usePivot) {
      View gr = this.contentView;
      if (gr == null) {
         return;
      }
      if (usePivot) {
         // Pivot X is the horizontal center. Pivot Y equals the value in pixels, under 1px for
         // scales of 1 or less, so the content shrinks toward its top edge.
         gr.setPivotX(gr.getWidth() / 2.0F);
         this.contentView.setPivotY(value);
         this.contentView.setScaleX(value);
         this.contentView.setScaleY(value);
         this.layoutScale = value;
      } else {
         // In offset mode the value is pixels moved up. layoutScale stays 1, so totalScale ignores
         // the shift.
         gr.setTranslationY(-value);
         this.layoutScale = 1.0F;
      }
      EditorActivity activity = this.activity;
      if (activity.getEditorView() != null) {
         activity.getEditorView().setZoomScale(this.totalScale());
      }
      activity.applyWatermarkCounterScale();
      activity.repositionSelectionActionBar();
   }

   /**
    * Fits the working area into the preview panel (never above 1) and posts a refit check
    * when the preview has clearly more room than the canvas needs.
    */
   public final void fitToPreview() {
      EditorActivity activity = this.activity;
      if (activity.getZoomWidget() != null) {
         if (activity.getPreviewPanel() != null) {
            if (activity.getWorkingArea() != null) {
               this.clipPreviewPanel();
               // The working area is not resized while a scale or panel animation runs.
               if ((this.scaleAnimator == null || !this.scaleAnimator.isRunning())
                     && !activity.isIdlePanelAnimating() && !activity.isToolsPanelAnimating()
                     && activity.getEditorView() != null) {
                  this.fitViewToCanvas(activity.getWorkingArea(),
                        activity.getEditorView().getApiCanvasWidth(), activity.getEditorView().getApiCanvasHeight());
               }
               float margin = 7.0F * activity.getResources().getDisplayMetrics().density;
               float availW = previewWidth() - 2.0F * margin;
               float availH = previewHeight() - 2.0F * margin;
               // Falls back to the laid-out size until fitViewToCanvas has stored one.
               float canvasW = this.canvasWidth > 0 ? (float)this.canvasWidth : (float)activity.getWorkingArea().getWidth();
               float canvasH = this.canvasHeight > 0 ? (float)this.canvasHeight : (float)activity.getWorkingArea().getHeight();
               if (availW <= 0.0F || availH <= 0.0F) return;

               if (canvasW > 0.0F && canvasH > 0.0F) {
                  // Capped at 1, and values within 0.5% of 1 snap to 1. For example, 0.997 becomes
                  // 1 and 1.3 becomes 1.
                  float rawFit = Math.min(availW / canvasW, availH / canvasH);
                  float fit = Math.min(rawFit, 1.0F);
                  if (fit >= 0.995F) {
                     fit = 1.0F;
                  }

                  this.zoomFit = fit;
                  // The zoom widget itself stays unscaled; the combined zoom goes onto the working
                  // area instead.
                  activity.getZoomWidget().setScaleX(1.0F);
                  activity.getZoomWidget().setScaleY(1.0F);
                  float zoomFactor = activity.getZoomWidget().getZoomFactor();
                  float factor = zoomFactor > 0.0F ? zoomFactor : 1.0F;
                  // layoutScale is left out here because it is applied to the content view, but
                  // the editor view below still receives the full totalScale().
                  float totalScale = factor * fit;
                  activity.getWorkingArea().setPivotX(canvasW / 2.0F);
                  activity.getWorkingArea().setPivotY(canvasH / 2.0F);
                  activity.getWorkingArea().setScaleX(totalScale);
                  activity.getWorkingArea().setScaleY(totalScale);
                  if (activity.getEditorView() != null) {
                     activity.getEditorView().setZoomScale(this.totalScale());
                  }

                  activity.getZoomWidget().setContentFitScale(fit);
                  activity.applyWatermarkCounterScale();
                  // rawFit above 1.02 means over 2% spare room. The check runs 300ms later, with
                  // at most one pending at a time.
                  if (rawFit > 1.02F && !this.recaptureScheduled) {
                     if (activity.getPreviewPanel() != null) {
                        this.recaptureScheduled = true;
                        activity.getPreviewPanel().postDelayed(new ZoomTask(this, 1), 300L);
                     }
                  }
               }
            }
         }
      }
   }
}
