/*
 * Handles the system back action inside the editor, closing one piece of transient UI per press
 * and leaving the screen only when nothing else is open.
 */
package com.talnedor.birthdayinvitation.editor

import com.talnedor.birthdayinvitation.ads.AdGate
import androidx.activity.OnBackPressedCallback

private class EditorBackPressCallback(
    private val activity: EditorActivity,
    enabled: Boolean
) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        // Checks run in priority order and each handled case returns, so one press closes only the
        // topmost mode: page manager, then frame-content editing, then multi-select.
        if (activity.pageManagerOverlay != null) {
            activity.runClosePageManager()
            return
        }
        if (activity.logoEditorView != null && activity.logoEditorView.isEditingFrameContent()) {
            activity.logoEditorView.exitFrameContentEditMode()
            return
        }
        if (activity.logoEditorView != null && activity.logoEditorView.isMultiSelectMode()) {
            // During multi-edit, back commits the edit through doneEditing instead of just
            // dropping the selection.
            if (activity.logoEditorView.isMultiEditing()) {
                activity.doneEditing()
            } else {
                activity.exitMultiSelectMode()
            }
            return
        }
        // With nothing left to close, finish runs inside the ad gate's callback, so the activity
        // closes only once the gate invokes it.
        AdGate.showInterstitialAtTransition(
            activity,
            "editor_exit"
        ) { activity.finish() }
    }
}
