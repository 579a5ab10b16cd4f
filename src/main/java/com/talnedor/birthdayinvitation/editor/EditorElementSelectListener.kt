/*
 * Reacts to each selection change on the canvas by mapping the element's type string to a
 * component type, then resyncing the editor UI around it. Order matters: the new type is stored,
 * compared with lastNotifiedType to decide whether the default controller opens, and only then is
 * lastNotifiedType overwritten. Crop mode, the crop and eraser buttons, fragment panels, tabs and
 * the page strip are then refreshed from currentSelectedType, and every change briefly locks the
 * canvas layout.
 */
package com.talnedor.birthdayinvitation.editor

import android.view.View
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment
import app.editor.element.StickerItem
import app.res.ColorResources
import java.util.Objects

private class EditorElementSelectListener(private val activity: EditorActivity) : LogoEditorView.OnElementSelectedListener {

    override fun onElementSelected(element: StickerItem?, type: String?) {
        val selectedId = (if (element != null) element.typeId else "NULL").toString()

        if (type != null) {
            // Sticker, drawing, bezier, shape and arrow all share the STICKER type and so get the
            // same panels. An unknown string falls to NONE, as does a null type in the else
            // branch.
            when (type) {
                "text" -> activity.setSelectedComponentType(EditorActivity.ComponentType.TEXT)
                "sticker", "drawing", "bezier", "shape", "arrow" -> activity.setSelectedComponentType(EditorActivity.ComponentType.STICKER)
                "frame" -> activity.setSelectedComponentType(EditorActivity.ComponentType.FRAME)
                "frame_content" -> activity.setSelectedComponentType(EditorActivity.ComponentType.FRAME_CONTENT)
                else -> activity.setSelectedComponentType(EditorActivity.ComponentType.NONE)
            }
            Objects.toString(activity.currentSelectedType)
        } else {
            activity.setSelectedComponentType(EditorActivity.ComponentType.NONE)
        }
        
        activity.refreshSelectionActionBar()
        activity.toggleQuickActionsWith(activity.currentSelectedType != EditorActivity.ComponentType.NONE)

        // another is true when the previous notification had a real selection. Together with NONE
        // now, it means the user just deselected, for example TEXT followed by a tap on empty
        // canvas. In that case an expanded option panel tagged option_expand that is still visible
        // is closed through doneEditing.
        val another = activity.lastNotifiedType != null && activity.lastNotifiedType != EditorActivity.ComponentType.NONE
        if (activity.currentSelectedType == EditorActivity.ComponentType.NONE && another) {
            activity.resetContentTabEngaged()
            val optionFragment = activity.supportFragmentManager.findFragmentByTag("option_expand")
            if (optionFragment is BaseOptionFragment && !optionFragment.isHidden) {
                activity.doneEditing()
            }
        }

        // This must be computed before the next line overwrites lastNotifiedType. TEXT to TEXT
        // gives false, TEXT to FRAME gives true, and any change to NONE gives false, so the
        // default controller opens only when a different real type is selected.
        val typeChanged = activity.currentSelectedType != EditorActivity.ComponentType.NONE && activity.lastNotifiedType != activity.currentSelectedType
        activity.setLastNotifiedSelectedType(activity.currentSelectedType)

        if (typeChanged) {
            activity.resetTabRowShowingMoreGroup()
            activity.openDefaultControllerFor(activity.currentSelectedType)
        }

        activity.getPageStrip2().refreshSelection()

        // Crop mode applies only to stickers. Selecting anything else turns it off in both the
        // activity and the view, and resets the crop button tint to white.
        if (activity.currentSelectedType != EditorActivity.ComponentType.STICKER && activity.isCropModeActive) {
            activity.clearCropMode()
            activity.logoEditorView.setCropModeEnabled(false)
            
            if (activity.btnCropMode != null) {
                activity.btnCropMode.setColorFilter(activity.applicationContext.getColor(ColorResources.white))
            }
        }
        
        if (activity.btnCropMode != null) {
            // The crop button is shown only for a selected sticker that reports itself croppable;
            // otherwise GONE removes it from the layout.
            val showCrop = activity.currentSelectedType == EditorActivity.ComponentType.STICKER && 
                          activity.logoEditorView.selectedSticker != null &&
                          activity.logoEditorView.selectedSticker.isCroppable()
            activity.btnCropMode.visibility = if (showCrop) View.VISIBLE else View.GONE
        }
        
        if (activity.topEraserButton != null && activity.slotTopEraser != null) {
            activity.slotTopEraser.visibility = View.VISIBLE
        }

        // A locked element gets the NONE tab and skips updateFragmentPanels, so no editing panel
        // opens for it.
        if (element != null && element.isLocked()) {
            activity.switchTabForType(EditorActivity.ComponentType.NONE)
        } else {
            activity.updateFragmentPanels(element, type)
            activity.switchTabForType(activity.currentSelectedType)
        }
        
        activity.runUpdateVisibleFragment()

        // Both branches lock the view's layout and unlock it 150 ms later. Only a real selection
        // with a type also collapses an expanded layer manager.
        if (element != null && type != null) {
            activity.logoEditorView.lockLayout()
            activity.logoEditorView.postDelayed(Runnable { activity.logoEditorView.unlockLayout() }, 150L)

            if (activity.layerManager.expanded) {
                activity.layerManager.collapse()
            }
        } else {
            activity.logoEditorView.lockLayout()
            activity.logoEditorView.postDelayed(Runnable { activity.logoEditorView.unlockLayout() }, 150L)
        }
    }
}
