/*
 * Completes one image load for a frame slot. On the main handler it builds a sticker from the
 * saved StickerState, gives it the bitmap and stores it in the slot. pendingStickerLoads is
 * decremented once per callback: in finally on success, and directly on error.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState.StickerState
import app.editor.element.FrameSlot
import app.editor.element.ImageLayer
import app.sticker.StickerStateUtils
import app.svg.ImageCallback

private class EditorSlotStickerTask(
    private val activity: EditorActivity,
    private val content: StickerState,
    private val frame: ImageLayer,
    private val slot: FrameSlot
) : ImageCallback {
    override fun onImageLoaded(bitmap: Bitmap, source: String?) {
        activity.mainHandler.post(Runnable {
            try {
                val fa = frame.transform
                
                val sticker = StickerStateUtils.createStickerItem(content)
                
                // The bitmap is attached before applyStickerState, so the saved state is applied
                // to a sticker that already has its image.
                sticker.setSourceBitmap(false, bitmap)
                
                StickerStateUtils.applyStickerState(sticker, content)
                slot.sticker = sticker
                
                activity.logoEditorView.invalidate()
                slot.getDisplayName()
            } finally {
                // Because this is in finally, the counter still drops if building or applying the
                // sticker throws.
                activity.pendingStickerLoads.decrementAndGet()
            }
        })
    }

    /**
     * The slot is left as it was; only the pending counter changes.
     */
    override fun onImageError(ex: Exception?, source: String?) {
        activity.pendingStickerLoads.decrementAndGet()
    }
}
