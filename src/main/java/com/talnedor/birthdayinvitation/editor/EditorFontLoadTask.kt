/*
 * Adds confirmed dialog text to the canvas as one history entry named Add Text. onConfirmed drops
 * blank input and passes the arguments to runWithHistory, while addTextConfirmed creates, styles
 * and lays out the text element. onDelete does nothing.
 */
package com.talnedor.birthdayinvitation.editor

import android.text.TextUtils
import com.talnedor.birthdayinvitation.editor.fragments.TextConfirmListener
import app.svg.IntervalSet

internal class EditorFontLoadTask(
    private val activity: EditorActivity
) : TextConfirmListener {
    override fun onConfirmed(
        text: String?,
        fontPath: String?,
        shadowEffects: IntervalSet?,
        alignMode: Int
    ) {
        // The !! throws on a null text. Whitespace-only text, such as three spaces, trims to empty
        // and adds nothing.
        if (TextUtils.isEmpty(text!!.trim())) {
            return
        }
        activity.runWithHistory("Add Text", EditorProgressRunnable(this, text, fontPath, shadowEffects, alignMode))
    }

    override fun onDelete() {
    }

    companion object {
        @JvmStatic
        fun addTextConfirmed(task: EditorFontLoadTask, text: String, fontPath: String?, shadowEffects: IntervalSet?, alignMode: Int) {
            // A null or empty font path falls back to the bundled ABeeZee font path.
            val font = if (fontPath == null || fontPath.isEmpty()) "fonts/Basic/ABeeZee-Regular.otf" else fontPath
            val textElement = task.activity.logoEditorView.addNewText(text.trim(), font, -16777216)
            // A null from addNewText is rethrown inside the history entry's runnable.
            if (textElement == null) {
                throw RuntimeException("Failed to add text")
            }
            // Shadow effects are set only when the set has at least one span; a null or empty set
            // leaves the element untouched.
            if (shadowEffects != null && !shadowEffects.spans.isEmpty()) {
                textElement.setShadowEffects(shadowEffects)
            }
            // Alignment is set before updateLayout and updateBounds so the recomputed bounds
            // include it. Fitting, redraw and the layer panel refresh follow in that order.
            textElement.setAlignMode(alignMode)
            textElement.updateLayout()
            textElement.updateBounds()
            task.activity.logoEditorView.fitTextBoundsWithAlignment(textElement)
            task.activity.logoEditorView.invalidate()
            task.activity.refreshLayerPanel()
        }
    }
}
