/*
 * Fetches a page response and renders it into a specific EditorPageFragment. On success, the
 * response is cached in responseCache and an EditorPageResponseRunnable is queued on the UI
 * thread. According to the companion comment, one kind loads the fonts through
 * loadFontsFromResponseBridge. The other kind then draws into the fragment, removes pageId from
 * selfRendering and refreshes the page strip thumbnails. On failure, pageId is removed from
 * selfRendering at once, and later, on the UI thread, from loadedPages and wiredPages.
 */
package com.talnedor.birthdayinvitation.editor

import app.logo.download.DownloadCallback
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse

/**
     * Renders a downloaded page response into the given page fragment.
     */
    internal class EditorRefreshTask(
        private val activity: EditorActivity,
        private val pageId: Long,
        private val fragment: EditorPageFragment
    ) : DownloadCallback {

        /**
         * Progress is ignored. Unlike the other download callbacks, this one neither reports
         * progress nor dismisses a progress dialog.
         */
        override fun onProgress(currentRes: Int, totalRes: Int, message: String) {}

        override fun onSuccess(response: LogoApiResponse) {
            // The response is cached under pageId before the UI-thread rendering is queued.
            activity.responseCache.put(pageId, response)
            activity.runOnUiThread(EditorPageResponseRunnable(this, response, fragment, pageId))
        }

        override fun onFailure(errorMessage: String) {
            // selfRendering is cleared on the callback's thread, before the UI-thread cleanup of
            // loadedPages and wiredPages runs.
            activity.selfRendering.remove(pageId)
            activity.runOnUiThread(ActivityLongActionRunnable(this, pageId, 5))
        }

        private fun loadFontsThenRefresh(response: LogoApiResponse, fragment: EditorPageFragment, pageId: Long) {
            // The fragment, pageId and response are carried into the completion runnable, so the
            // same fragment is drawn once the fonts are loaded.
            activity.loadFontsFromResponseBridge(response, EditorPageResponseRunnable(this, fragment, pageId, response))
        }

        private fun refreshPage(fragment: EditorPageFragment, pageId: Long, response: LogoApiResponse) {
            activity.renderPageIntoFragmentFromResponse(fragment, pageId, response)
            // The page leaves selfRendering only after the render call returns, and before the
            // thumbnails are refreshed.
            activity.selfRendering.remove(pageId)
            activity.refreshPageStripThumbsNow()
        }

        private fun clearPage(pageId: Long) {
            // Removing the page from both sets means it counts as neither loaded nor wired after a
            // failed fetch.
            activity.loadedPages.remove(pageId)
            activity.wiredPages.remove(pageId)
        }

        companion object {
            // EditorPageResponseRunnable's kinds (the page drawn; the fonts of the fetched page) and ActivityLongActionRunnable's last (a failed fetch).
            @JvmStatic
            fun refreshPageWithResponse(task: EditorRefreshTask, fragment: EditorPageFragment, pageId: Long, response: LogoApiResponse) = task.refreshPage(fragment, pageId, response)

            @JvmStatic
            fun refreshPage(task: EditorRefreshTask, fragment: EditorPageFragment, pageId: Long, response: LogoApiResponse) = task.loadFontsThenRefresh(response, fragment, pageId)

            @JvmStatic
            fun refresh(task: EditorRefreshTask, pageId: Long) = task.clearPage(pageId)
        }
    }
