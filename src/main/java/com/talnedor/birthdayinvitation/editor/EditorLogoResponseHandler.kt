/*
 * Handles the download of one page, identified by pageId. On success, the response is cached in
 * responseCache and an EditorResponseRunnable is queued on the UI thread. According to the
 * companion comment, one kind of runnable loads the page's fonts through
 * loadFontsFromResponseBridge. Its completion runnable, of the other kind, then renders the page
 * with renderPageFromResponse. On failure, pageId is removed from pagesContentLoading and
 * loadedPages, and a toast shows the error.
 */
package com.talnedor.birthdayinvitation.editor

import android.widget.Toast
import app.logo.download.DownloadCallback
import app.svg.ToastUtils
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse

internal class EditorLogoResponseHandler(
        private val activity: EditorActivity,
        private val pageId: Long
    ) : DownloadCallback {

        override fun onProgress(currentRes: Int, totalRes: Int, message: String) {
            activity.reportResourceDownloadProgress(currentRes, totalRes, message)
        }

        override fun onSuccess(response: LogoApiResponse) {
            activity.dismissProgress()
            // The response is stored under pageId before any UI-thread work is queued.
            activity.responseCache.put(pageId, response)
            activity.runOnUiThread(EditorResponseRunnable(this, response, pageId))
        }

        override fun onFailure(errorMessage: String) {
            activity.dismissProgress()
            // Both sets are cleared, so the failed page is marked neither as loading nor as
            // loaded.
            activity.pagesContentLoading.remove(pageId)
            activity.loadedPages.remove(pageId)
            activity.runOnUiThread {
                showFailure(errorMessage)
            }
        }

        /**
         * Fonts load first, and the page is drawn only from the completion runnable, once the
         * fonts are in.
         */
        private fun loadFontsThenRender(response: LogoApiResponse, pageId: Long) {
            activity.loadFontsFromResponseBridge(response, EditorResponseRunnable(this, pageId, response))
        }

        private fun renderSuccess(pageId: Long, response: LogoApiResponse) {
            activity.renderPageFromResponse(pageId, response)
        }

        private fun showFailure(errorMessage: String) {
            // The error message from the download is shown to the user as part of the toast.
            ToastUtils.showToast(activity,
                "Couldn't load that side: $errorMessage", Toast.LENGTH_SHORT
            )
        }

        companion object {
            // The two EditorResponseRunnable kinds: the page drawn once its fonts are in, and the fonts of a fetched page.
            @JvmStatic
            fun handleLogoResponse(handler: EditorLogoResponseHandler, pageId: Long, response: LogoApiResponse) = handler.renderSuccess(pageId, response)

            @JvmStatic
            fun handleLogoFallback(handler: EditorLogoResponseHandler, pageId: Long, response: LogoApiResponse) = handler.loadFontsThenRender(response, pageId)
        }
    }
