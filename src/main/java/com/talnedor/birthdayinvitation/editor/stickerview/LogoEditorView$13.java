/*
 * Receives the image-load result for one sticker in a batch. loadedCount and errorCount are
 * one-element arrays shared by every callback in that batch, and each result also decrements the
 * view's pendingLoads atomic counter. Both counters change directly in the callback, while the
 * sticker changes are posted to the view's thread. A loaded bitmap is set on the sticker found by
 * id. After an error, ObjectRunnable type 0 comes back through runRemoveUnloaded to drop a sticker
 * that still has no bitmap. Once the view's cancelled flag is set, neither posted step does
 * anything.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;

import java.io.File;

import app.editor.element.EffectRenderer;
import app.svg.ImageCallback;

class LogoEditorView$13 implements ImageCallback {
   final LogoEditorView this$0;
   /**
    * Held in an array so every callback of the batch increments the same count.
    */
   final int[] val$loadedCount;

   public LogoEditorView$13(LogoEditorView view, int[] loadedCount, StickerInfo info, int totalStickers, int[] errorCount) {
      this.this$0 = view;
      this.val$loadedCount = loadedCount;
      this.val$info = info;
      this.val$totalStickers = totalStickers;
      this.val$errorCount = errorCount;
   }

   final StickerInfo val$info;
   final int val$totalStickers;
   final int[] val$errorCount;

   // Drops the sticker again if its image never arrived.
   private void removeUnloadedSticker(StickerInfo info) {
      if (!LogoEditorView.getCancelled(this.this$0).get()) {
         EffectRenderer sticker = (EffectRenderer)LogoEditorView.getStickerMap(this.this$0).get(info.getId());
         // Only a sticker that is still present and still without a source bitmap is removed, so a
         // sticker whose image arrived some other way is kept.
         if (sticker != null && sticker.getSourceBitmap() == null) {
            this.this$0.removeSticker(sticker);
         }
      }

   }

   @Override
   public void onImageError(Exception e, String path) {
      // An error also counts as loaded, so loadedCount covers every finished attempt and
      // errorCount counts the failures among them.
      ++this.val$loadedCount[0];
      ++this.val$errorCount[0];
      LogoEditorView.getPendingLoads(this.this$0).decrementAndGet();
      String fileName = (new File(path)).getName();
      LogoEditorView view = this.this$0;
      StickerInfo info = this.val$info;
      view.post(new ObjectRunnable(this, 0, info));
   }

   /**
    * Static entry point that lets ObjectRunnable reach the private removal method.
    */
   public static void runRemoveUnloaded(LogoEditorView$13 callback, StickerInfo info) {
      callback.removeUnloadedSticker(info);
   }

   @Override
   public void onImageLoaded(Bitmap bitmap, String path) {
      ++this.val$loadedCount[0];
      LogoEditorView.getPendingLoads(this.this$0).decrementAndGet();
      LogoEditorView view = this.this$0;
      view.post(() -> this.applyLoadedBitmap(this.val$info, bitmap, this.val$loadedCount, this.val$totalStickers, path));
   }

   private void applyLoadedBitmap(StickerInfo info, Bitmap bitmap, int[] loadedCount, int totalStickers, String path) {
      if (!LogoEditorView.getCancelled(this.this$0).get()) {
         // The sticker is looked up by id when the posted block runs, so a sticker removed
         // meanwhile is skipped, but the view is still invalidated.
         EffectRenderer sticker = (EffectRenderer)LogoEditorView.getStickerMap(this.this$0).get(info.getId());
         if (sticker != null) {
            sticker.setSourceBitmap(false, bitmap);
         } else {
            info.getId();
         }

         this.this$0.invalidate();
      }

   }
}
