/*
 * Connects a font download for a template project to the editor. Progress is forwarded as it
 * arrives. On success or failure, the progress UI is dismissed on the callback's thread, and the
 * follow-up work is then queued with runOnUiThread. Success loads the project's fontFiles and
 * afterwards runs onReady, if one was given. Failure opens a dialog showing the error message and
 * how many fonts are missing.
 */
package com.talnedor.birthdayinvitation.editor

import app.logo.download.DownloadCallback
import com.talnedor.birthdayinvitation.core.TemplateEditorHelper
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse

internal class EditorFontDownloadCallback(
        private val activity: EditorActivity,
        private val templateData: TemplateEditorHelper.TemplateProjectData,
        private val onReady: Runnable?,
        private val missingFonts: ArrayList<String>
    ) : DownloadCallback {

        override fun onProgress(currentRes: Int, totalRes: Int, message: String) {
            activity.reportResourceDownloadProgress(currentRes, totalRes, message)
        }

        override fun onSuccess(response: LogoApiResponse) {
            activity.dismissProgress()
            activity.runOnUiThread { loadFontsThenFinish(templateData, onReady) }
        }

        override fun onFailure(errorMessage: String) {
            activity.dismissProgress()
            val finalErrorMessage = errorMessage
            activity.runOnUiThread { showFailure(templateData, onReady, missingFonts, finalErrorMessage) }
        }

        private fun showFailure(data: TemplateEditorHelper.TemplateProjectData, onReady: Runnable?, missingFonts: ArrayList<String>, msg: String) {
            // The dialog receives only the number of missing font names, not the names themselves.
            activity.showFontFailureDialogFor(data, onReady, missingFonts.size, msg)
        }

        private fun loadFontsThenFinish(data: TemplateEditorHelper.TemplateProjectData, onReady: Runnable?) {
            // onReady runs only after loadFontsFromDir calls back, so the caller continues once
            // the fonts are loaded.
            activity.loadFontsFromDir(data.fontFiles) { runIfPresent(onReady) }
        }

        private fun runIfPresent(onReady: Runnable?) {
            onReady?.run()
        }
    }
