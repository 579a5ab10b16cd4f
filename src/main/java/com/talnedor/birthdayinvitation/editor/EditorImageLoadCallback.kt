/*
 * Adapts an ImageCallback to EditorActivity.BitmapCallback by posting each result to mainHandler.
 * The callback therefore runs on the main thread, whatever thread the loader used. The path is
 * passed on for successes only.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import app.svg.ImageCallback

internal class EditorImageLoadCallback(
        private val activity: EditorActivity,
        private val callback: EditorActivity.BitmapCallback
    ) : ImageCallback {

        override fun onImageLoaded(bitmap: Bitmap, path: String) {
            activity.mainHandler.post { notifyLoaded(bitmap, path) }
        }
        override fun onImageError(e: Exception, path: String) {
            activity.mainHandler.post { notifyError(e) }
        }

        private fun notifyLoaded(bitmap: Bitmap, path: String) {
            callback.onLoaded(bitmap, path)
        }
        private fun notifyError(e: Exception) {
            callback.onError(e)
        }
    }
