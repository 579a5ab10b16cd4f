/*
 * Takes a sticker bitmap loaded by Glide, saves it as a PNG in the app's files directory and adds
 * it to the editor. If the load fails, the loading indicator is hidden and the selected slot is
 * cleared. On success, the path is built and passed to imageLoadHelper on the calling thread. The
 * file save then runs on bgExecutor. The result returns to the main thread through mainHandler,
 * where onOutputSuccess either inserts the sticker or undoes the loading state.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast
import app.svg.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

internal class EditorBitmapExportTask(private val activity: EditorActivity) : SimpleTarget<Bitmap>() {

        override fun onLoadFailed(drawable: Drawable?) {
            activity.hideStickerLoading()
            activity.clearSelectedSlot()
            ToastUtils.showToast(activity,
                "Failed to load sticker", Toast.LENGTH_SHORT
            )
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val dir = File(activity.filesDir, "imported_images")
            if (!dir.exists()) dir.mkdirs()
            // The millisecond timestamp makes names differ between calls, for example
            // sticker_123456.png. Two exports in the same millisecond would get the same path.
            val destPath = dir.absolutePath + "/sticker_" + System.currentTimeMillis() + ".png"

            activity.imageLoadHelper.storeBitmap(resource, destPath)

            activity.bgExecutor.execute {
                saveAndPost(resource, destPath)
            }
        }

        private fun saveAndPost(resource: Bitmap, destPath: String) {
            val saved = activity.saveBitmapToPath(resource, destPath)
            // The save runs on bgExecutor, and the result is posted to mainHandler so the UI calls
            // in onOutputSuccess (EditorBitmapSaveRunnable kind 0) run on the main thread.
            activity.mainHandler.post(EditorBitmapSaveRunnable(this, saved, resource, destPath, 0))
        }

    companion object {
        @JvmStatic
        fun onOutputSuccess(task: EditorBitmapExportTask, saved: Boolean, resource: Bitmap, destPath: String) {
            val activity = task.activity
            // A failed save gets the same cleanup as a failed load: a toast, the loading indicator
            // hidden and the slot cleared.
            if (!saved) {
                ToastUtils.showToast(activity,
                    "Failed to save sticker image", Toast.LENGTH_SHORT
                )
                activity.hideStickerLoading()
                activity.clearSelectedSlot()
                return
            }
            // The sticker is inserted with the bitmap that is already in memory and the path it
            // was written to.
            activity.insertStickerBitmap(resource, destPath)
        }
    }
}
