/*
 * Loads a saved project by id and opens it in the editor. The entity arrives in onSuccess and its
 * JSON is parsed with projectGson on bgExecutor. The parsed result is posted back to mainHandler,
 * where prepareProjectFonts runs before loadedState opens the project. onSuccess, onError and
 * checkFonts each return early if the activity is finishing or destroyed. Every failure path shows
 * a toast and dismisses the launch placeholder.
 */
package com.talnedor.birthdayinvitation.editor

import android.widget.Toast
import app.svg.ToastUtils
import com.talnedor.birthdayinvitation.core.TemplateEditorHelper
import com.talnedor.birthdayinvitation.data.local.ProjectEntity
import com.talnedor.birthdayinvitation.data.local.ResultCallback

internal class EditorProjectLoadCallback(
        private val activity: EditorActivity,
        private val projectId: Int
    ) : ResultCallback {

        override fun onSuccess(value: Any?) {
            // The nullable cast accepts null, which is treated below as project not found. A value
            // of any other type would throw ClassCastException here.
            val result = value as ProjectEntity?
            if (activity.isFinishing || activity.isDestroyed) return
            // A missing entity and an entity whose jsonData is null both count as not found.
            if (result == null || result.jsonData == null) {
                ToastUtils.showToast(activity, "Project not found", Toast.LENGTH_SHORT)
                activity.runDismissLaunchPlaceholder()
                return
            }
            // Parse the project JSON off the main thread
            activity.bgExecutor.execute { parseEntity(result) }
        }

        override fun onError(message: String?) {
            if (activity.isFinishing || activity.isDestroyed) return
            ToastUtils.showToast(activity, "Failed to load project", Toast.LENGTH_SHORT)
            activity.runDismissLaunchPlaceholder()
        }

        private fun parseEntity(result: ProjectEntity) {
            try {
                System.currentTimeMillis()
                // Gson can return null, for example for empty input. checkFonts then reports
                // invalid project data rather than throwing.
                val data = activity.projectGson.fromJson(
                    result.jsonData,
                    TemplateEditorHelper.TemplateProjectData::class.java
                )
                System.currentTimeMillis()
                activity.mainHandler.post { checkFonts(data) }
            } catch (e: Exception) {
                // JSON that cannot be parsed is reported as a load error
                activity.mainHandler.post { dispatchLoadError() }
            }
        }

        /**
         * This runs on the main thread, after parsing, so it checks the activity state again.
         */
        private fun checkFonts(data: TemplateEditorHelper.TemplateProjectData?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (data == null) {
                ToastUtils.showToast(activity, "Invalid project data", Toast.LENGTH_SHORT)
                activity.runDismissLaunchPlaceholder()
                return
            }
            activity.intent.getBooleanExtra("project_fonts_prechecked", false)
            // With this extra set, fontFiles becomes an empty list. Both prepareProjectFonts and
            // the fallback in loadedState then have no files to load.
            if (activity.intent.getBooleanExtra("project_use_default_fonts", false)) {
                // Render with default paint: no font files to load
                data.fontFiles = java.util.ArrayList()
            }
            // loadedState runs only when prepareProjectFonts invokes onDone.
            val onDone = Runnable { loadedState(data) }
            activity.prepareProjectFonts(data, onDone)
        }

        private fun loadedState(data: TemplateEditorHelper.TemplateProjectData) {
            // A usable editor state restores the saved canvas and the extra pages directly.
            // Otherwise the project is rebuilt from the template data through loadTemplateProject.
            if (activity.checkUsableStateJson(data.editorStateJson)) {
                // State JSON usable, open directly
                activity.loadSavedState(data)
                activity.restoreExtraPagesFrom(data.pagesJson)
                // Cache the first page's state
                if (!activity.pageOrder.isEmpty()) {
                    // The first page's id is mapped to the raw state string. If pageOrder is
                    // empty, nothing is cached.
                    activity.pageStateJson.put(activity.pageOrder[0], data.editorStateJson)
                }
            } else {
                val fontFiles = data.fontFiles
                // A null or empty list skips font loading. For example, when
                // project_use_default_fonts is set, openProject runs at once.
                if (!fontFiles.isNullOrEmpty()) {
                    activity.loadFontsFromDir(fontFiles) { openProject(data) }
                } else {
                    openProject(data)
                }
            }
        }

        /**
         * Reached only when the editor state is not usable. The placeholder is dismissed here, not
         * on the loadSavedState path.
         */
        private fun openProject(data: TemplateEditorHelper.TemplateProjectData) {
            activity.loadTemplateProject(data)
            // Dismiss the launch placeholder if it is still showing
            if (activity.hasLaunchPlaceholder()) {
                activity.runDismissLaunchPlaceholder()
            }
        }

        private fun dispatchLoadError() {
            ToastUtils.showToast(activity, "Error loading project", Toast.LENGTH_SHORT)
            activity.runDismissLaunchPlaceholder()
        }
    }
