/*
 * Handles the reload of one sticker image in a batch of totalTasks. successCount and
 * completedCount are one-element arrays shared across the batch and changed only inside blocks
 * posted to the view. On success the bitmap goes onto the task's target sticker, and the view
 * redraws when completedCount reaches totalTasks. An error only advances completedCount; if it is
 * the last result, it redraws through ViewCallbackRunnable type 0 and runInvalidate.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Bitmap;

import java.io.File;

import app.svg.ImageCallback;

class LogoEditorView$4 implements ImageCallback {
   final LogoEditorView this$0;
   final LogoEditorView.ImageReloadTask val$task;
   final int[] val$successCount;
   final int[] val$completedCount;
   final int val$totalTasks;

   public LogoEditorView$4(LogoEditorView view, LogoEditorView.ImageReloadTask task, int[] successCount, int[] completedCount, int totalTasks) {
      this.this$0 = view;
      this.val$task = task;
      this.val$successCount = successCount;
      this.val$completedCount = completedCount;
      this.val$totalTasks = totalTasks;
   }

   /**
    * Redraws only while the batch is not cancelled. Errors reach this through
    * ViewCallbackRunnable.
    */
   private void invalidateIfActive() {
      if (!LogoEditorView.getCancelled(this.this$0).get()) {
         this.this$0.invalidate();
      }

   }

   @Override
   public void onImageError(Exception e, String path) {
      String type = this.val$task.type;
      String fileName = (new File(path)).getName();
      // The count is updated on the UI thread, like the success path. If this error is the last
      // task to report, the redraw is posted. It is skipped when the batch is cancelled.
      this.this$0.post(() -> {
         ++this.val$completedCount[0];
         if (this.val$completedCount[0] >= this.val$totalTasks) {
            this.this$0.post(new ViewCallbackRunnable(0, this));
         }
      });

   }

   @Override
   public void onImageLoaded(Bitmap bitmap, String path) {
      this.this$0.post(() -> this.applyReloadedBitmap(this.val$task, bitmap, this.val$successCount, this.val$completedCount,
            this.val$totalTasks, path));
   }

   private void applyReloadedBitmap(LogoEditorView.ImageReloadTask task, Bitmap bitmap, int[] successCount, int[] completedCount,
         int totalTasks, String path) {
      // Once cancelled, neither the bitmap nor either count changes, so no batch-end redraw
      // happens on this path.
      if (!LogoEditorView.getCancelled(this.this$0).get()) {
         task.targetSticker.setSourceBitmap(false, bitmap);
         ++successCount[0];
         ++completedCount[0];
         // With totalTasks 3, the third result to finish triggers the redraw. If that third result
         // is an error, the error path redraws instead.
         if (completedCount[0] >= totalTasks) {
            this.this$0.invalidate();
         }
      }

   }

   /**
    * Static bridge so ViewCallbackRunnable can call the private redraw check.
    */
   public static void runInvalidate(LogoEditorView$4 callback) {
      callback.invalidateIfActive();
   }
}
