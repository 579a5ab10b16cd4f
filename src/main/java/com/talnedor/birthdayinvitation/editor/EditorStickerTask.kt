/*
 * Restores a frame's content image once its load completes. onImageLoaded posts an
 * EditorBitmapRunnable to the main handler, and the companion exposes the private restore step
 * that places the bitmap in the frame and reapplies the saved StickerState.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState.StickerState
import app.editor.element.ImageLayer
import app.sticker.StickerStateUtils
import app.svg.ImageCallback

private class EditorStickerTask(
    private val activity: EditorActivity,
    private val frame: ImageLayer,
    private val content: StickerState
) : ImageCallback {
    override fun onImageLoaded(bitmap: Bitmap, source: String?) {
        activity.mainHandler.post(EditorBitmapRunnable(this, frame, bitmap, content, 1))
    }

    /**
     * Places the bitmap in the frame by id, then applies the saved state to whatever sticker the
     * frame now holds. If the frame has none, the state is skipped but the view still redraws.
     * finally lowers pendingStickerLoads even when restoring throws.
     */
    private fun restoreFrameContentImage(frame: ImageLayer, bitmap: Bitmap, content: StickerState) {
            try {
                activity.logoEditorView.restoreFrameContentWithId(frame, bitmap, content)
                
                val sticker = frame.getSticker()
                if (sticker != null) {
                    StickerStateUtils.applyStickerState(sticker, content)
                }
                activity.logoEditorView.invalidate()
            } finally {
                activity.pendingStickerLoads.decrementAndGet()
            }
    }

    /**
     * A failed load leaves the frame as it was and only lowers the counter.
     */
    override fun onImageError(ex: Exception?, source: String?) {
        activity.pendingStickerLoads.decrementAndGet()
    }

    /**
     * Exposed as a JVM static taking the task explicitly, so code outside the instance can reach
     * the private member.
     */
    companion object {
        // EditorBitmapRunnable's kind 1: the loaded image becomes the frame's content.
        @JvmStatic
        fun restoreFrameContentImage(task: EditorStickerTask, frame: ImageLayer, bitmap: Bitmap, content: StickerState) =
            task.restoreFrameContentImage(frame, bitmap, content)
    }
}
