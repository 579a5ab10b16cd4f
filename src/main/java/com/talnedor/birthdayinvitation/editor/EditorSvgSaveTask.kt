/*
 * Applies the text dialog's confirm and delete actions to the editor. Each action runs through
 * runWithHistory, labelled "Edit Text" or "Delete Text". Confirm builds an EditorViewRunnable from
 * the alignment, spans and text. Delete builds an EditorCallbackRunnable2 from the selected
 * element. These arguments match saveSvgPart and saveSticker. saveSvgPart updates the selected
 * text, releases its bitmaps, marks it dirty and redraws. saveSticker deletes the element by
 * typeId and type. Both then refresh the layer panel.
 */
package com.talnedor.birthdayinvitation.editor

import app.editor.element.StickerItem
import app.svg.IntervalSet
import com.talnedor.birthdayinvitation.editor.fragments.TextConfirmListener

internal class EditorSvgSaveTask(private val activity: EditorActivity) : TextConfirmListener {

        override fun onConfirmed(text: String?, colorHex: String?, intervalSet: IntervalSet?, alignMode: Int) {
            // Null or empty text ends the confirm without a history entry, so confirming an empty
            // field changes nothing.
            if (text.isNullOrEmpty()) return
            activity.runWithHistory("Edit Text", EditorViewRunnable(this, alignMode, intervalSet, text))
        }

        override fun onDelete() {
            // With nothing selected, delete returns without a history entry.
            val sticker = activity.selectedElement ?: return
            activity.runWithHistory("Delete Text", EditorCallbackRunnable2(this, 3, sticker))
        }

    companion object {
        @JvmStatic
        fun saveSvgPart(task: EditorSvgSaveTask, alignMode: Int, intervalSet: IntervalSet?, text: String) {
            val activity = task.activity
            val selText = activity.logoEditorView.selectedText
            // Alignment and spans are applied to the selected text item before its text is
            // replaced.
            if (selText != null) {
                // Span restoration is skipped for a null or empty set.
                selText.alignMode = alignMode
                if (intervalSet != null && intervalSet.spans.isNotEmpty()) {
                    activity.runApplyFinalFontSpans(selText, intervalSet)
                }
            }
            // updateSelectedText is called even when selText is null. releaseBitmaps and markDirty
            // apply only to the item read before the update.
            activity.logoEditorView.updateSelectedText(text)
            selText?.apply {
                releaseBitmaps()
                markDirty()
            }
            activity.logoEditorView.invalidate()
            activity.refreshLayerPanel()
        }

        @JvmStatic
        fun saveSticker(task: EditorSvgSaveTask, sticker: StickerItem) {
            // The element is found by its typeId together with its type, not by object identity.
            task.activity.logoEditorView.deleteElementById(sticker.typeId, sticker.type)
            task.activity.refreshLayerPanel()
        }
    }
    }
