/*
 * Finishes restoring one saved sticker after its image load. On success, on the main handler, it
 * recreates the sticker with its saved id and URL, attaches the bitmap and reapplies the saved
 * state. On error it removes a sticker with that id that still has no bitmap.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState.StickerState
import app.svg.ImageCallback

private class EditorStickerRestoreTask(
    private val activity: EditorActivity,
    private val ss: StickerState
) : ImageCallback {
    override fun onImageLoaded(bitmap: Bitmap, source: String?) {
        activity.mainHandler.post(Runnable {
            try {
                // A load arriving after finishing or destruction is dropped. The return still
                // passes through finally, so the counter drops.
                if (activity.isActivityDestroyed || activity.isFinishing) {
                    return@Runnable
                }
                
                val sticker = activity.logoEditorView.restoreStickerWithId(bitmap, ss.imageUrl, ss.id, ss)
                // restoreStickerWithId can return null, in which case no state is applied and no
                // redraw is requested.
                if (sticker != null) {
                    sticker.setSourceBitmap(false, bitmap)
                    activity.applyStateToSticker(sticker, ss)
                    activity.logoEditorView.invalidate()
                }
            } finally {
                activity.pendingStickerLoads.decrementAndGet()
            }
        })
    }

    override fun onImageError(ex: Exception, source: String?) {
        val stickerId = ss.id
        val error = ex.message
        
        activity.mainHandler.post(Runnable {
            if (activity.logoEditorView != null) {
                val sticker = activity.logoEditorView.getStickerById(ss.id)
                if (sticker != null && sticker.getSourceBitmap() == null) {
                    activity.logoEditorView.removeSticker(sticker)
                }
            }
        })
        // The counter drops immediately, before the posted removal runs. On success it drops
        // inside the posted block instead.
        activity.pendingStickerLoads.decrementAndGet()
    }
}
