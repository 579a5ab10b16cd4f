/*
 * Tracks an export for the download flow and updates an ImageSlotRequest dialog on the UI thread.
 * Progress goes through EditorIntActionRunnable with code 0 and success through
 * EditorBitmapRunnable with code 2, while errors are handled inline. On success the dialog closes,
 * exportingFlag resets, the project is saved with the chosen path, and the size is logged under
 * the default category. The preview opens once the export_complete ad gate calls back.
 */
package com.talnedor.birthdayinvitation.editor

import analytics.Analytics
import android.graphics.Bitmap
import android.widget.Toast
import com.talnedor.birthdayinvitation.ads.AdGate
import app.export.ExportListener
import app.export.ImageSlotRequest
import app.svg.ToastUtils

private class EditorSlotDownloadTask(
    private val activity: EditorActivity,
    private val progressDialog: ImageSlotRequest
) : ExportListener {
    override fun onExportProgress(progress: Int) {
        activity.runOnUiThread(EditorIntActionRunnable(progress, 0, progressDialog))
    }

    override fun onExportSuccess(imagePath: String?, bitmap: Bitmap?) {
        activity.runOnUiThread(EditorBitmapRunnable(this, progressDialog, imagePath, bitmap, 2))
    }

    override fun onExportError(e: Exception) {
        activity.runOnUiThread(Runnable {
            // A failed export also closes the dialog and clears exportingFlag before showing the
            // toast.
            progressDialog.close()
            activity.exportingFlag.set(false)
            ToastUtils.showToast(activity, "Export failed: " + e.message, Toast.LENGTH_SHORT)
        })
    }

    companion object {
        @JvmStatic
        fun reportExportProgress(progressDialog: ImageSlotRequest, progress: Int) {
            progressDialog.updateProgress(progress)
            // For example, progress 30 gives Rendering, 75 gives Saving and 95 gives Almost done.
            // A value below 0 would also read Rendering.
            val label = if (progress < 50) {
                "Rendering"
            } else if (progress < 90) {
                "Saving"
            } else {
                "Almost done"
            }
            progressDialog.updateStatus(label)
        }

        @JvmStatic
        fun notifyExportSuccess(task: EditorSlotDownloadTask, progressDialog: ImageSlotRequest, imagePath: String?, bitmap: Bitmap?) {
            val activity = task.activity
            progressDialog.close()
            activity.exportingFlag.set(false)

            var finalPath: String?
            val previewPath: String?
            if (imagePath != null && imagePath.lowercase().endsWith(".pdf") && bitmap != null) {
                finalPath = activity.savePreviewBitmap(bitmap)
                previewPath = finalPath
                if (finalPath == null) {
                    finalPath = imagePath
                }
            } else {
                previewPath = null
                finalPath = imagePath
            }

            activity.saveCurrentProject(finalPath, true)
            // Width and height default to 0 when no bitmap came back, and both analytics calls get
            // the same values.
            val width = bitmap?.width ?: 0
            val height = bitmap?.height ?: 0
            val category = "default"
            Analytics.trackExportSize(width, height, category)
            Analytics.trackExport(activity, width, height)
            AdGate.showInterstitialAtTransition(
                activity,
                "export_complete"
            ) {
                // The PDF test here looks only at imagePath, so a PDF without a bitmap still opens
                // the page preview, with an empty page list.
                if (imagePath != null && imagePath.lowercase().endsWith(".pdf")) {
                    val pages = ArrayList<String>()
                    if (previewPath != null) {
                        pages.add(previewPath)
                    }
                    activity.openPreviewFromPages(pages, imagePath)
                } else {
                    activity.openPreviewFromPath(imagePath)
                }
            }
        }
    }
}
