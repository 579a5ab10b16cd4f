/*
 * Turns export results into a single Consumer call on the UI thread: success passes the image path
 * and an error passes null. Progress and the bitmap are ignored.
 */
package com.talnedor.birthdayinvitation.editor

import android.graphics.Bitmap
import androidx.core.util.Consumer
import app.export.ExportListener

private class EditorExportCallbackTask(
    private val activity: EditorActivity,
    private val done: Consumer<String?>
) : ExportListener {
    override fun onExportProgress(progress: Int) {}

    override fun onExportSuccess(imagePath: String?, bitmap: Bitmap?) {
        activity.runOnUiThread(Runnable {
            done.accept(imagePath)
        })
    }

    override fun onExportError(e: Exception?) {
        activity.runOnUiThread(Runnable {
            done.accept(null)
        })
    }
}
