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
         * A refresh reports no progress.
         */
        override fun onProgress(currentRes: Int, totalRes: Int, message: String) {}

        override fun onSuccess(response: LogoApiResponse) {
            activity.responseCache.put(pageId, response)
            activity.runOnUiThread { loadFontsThenRefresh(response, fragment, pageId) }
        }

        override fun onFailure(errorMessage: String) {
            // selfRendering is cleared on failure here, and on success only after the fragment has
            // rendered.
            activity.selfRendering.remove(pageId)
            activity.runOnUiThread { clearPage(pageId) }
        }

        private fun loadFontsThenRefresh(response: LogoApiResponse, fragment: EditorPageFragment, pageId: Long) {
            activity.loadFontsFromResponseBridge(response) { refreshPage(fragment, pageId, response) }
        }

        private fun refreshPage(fragment: EditorPageFragment, pageId: Long, response: LogoApiResponse) {
            activity.renderPageIntoFragmentFromResponse(fragment, pageId, response)
            activity.selfRendering.remove(pageId)
            // Strip thumbnails refresh after the page is drawn into the fragment.
            activity.refreshPageStripThumbsNow()
        }

        private fun clearPage(pageId: Long) {
            activity.loadedPages.remove(pageId)
            activity.wiredPages.remove(pageId)
        }
    }
