/*
 * Applies a canvas size picked by the user to the editor's background image. Each change runs
 * inside runWithHistory with the label "Change Canvas Size". A plain pixel size clears the stored
 * physical inches and falls back to 72 DPI. A print preset instead stores its inches and print DPI
 * for export, and resizes the editor to a separate display size in pixels. Both paths resize the
 * background, set willResize and then call updateBackground(true), in that order.
 */
package com.talnedor.birthdayinvitation.editor

import app.colorpicker.SizePickListener

internal class EditorCanvasSizeListener(private val activity: EditorActivity) : SizePickListener {
        override fun onSizePicked(width: Int, height: Int, scale: Int, saveAsNew: Boolean) {
            // Clear the physical canvas size and reset the DPI to 72
            activity.canvasPhysicalWidthInches  = 0f
            activity.canvasPhysicalHeightInches = 0f
            activity.canvasOriginalDpi = 72
            activity.runWithHistory("Change Canvas Size") {
                applySizeChange(width, height, saveAsNew)
            }
        }

        fun onPrintPresetPicked(
            widthInches: Float,
            heightInches: Float,
            displayWidthPx: Int,
            displayHeightPx: Int,
            printDpi: Int,
            saveAsNew: Boolean
        ) {
            // Store physical canvas dimensions for export calculations
            activity.canvasPhysicalWidthInches = widthInches
            activity.canvasPhysicalHeightInches = heightInches
            activity.canvasOriginalDpi = printDpi

            // Export pixels are inches times DPI, rounded to the nearest whole pixel. For example,
            // 5×7 inches at 300 DPI gives 1500×2100, and 4.25 inches at 300 DPI gives 1275.
            val exportWidth = Math.round(widthInches * printDpi)
            val exportHeight = Math.round(heightInches * printDpi)

            // The summary text is built but not used
            String.format(
                "✓ Print canvas created: %.2f×%.2f inches @ %d DPI\n" +
                "  Editor display: %d×%d px (scaled for performance)\n" +
                "  Export will be: %d×%d px",
                widthInches, heightInches, printDpi,
                displayWidthPx, displayHeightPx,
                exportWidth, exportHeight
            )

            // The editor is resized to displayWidthPx×displayHeightPx, not to the export size. The
            // export size is derived later from the stored inches and DPI.
            activity.runWithHistory("Change Canvas Size") {
                applyPrintPreset(displayWidthPx, displayHeightPx, saveAsNew)
            }
        }

        private fun applySizeChange(width: Int, height: Int, saveAsNew: Boolean) {
            // A missing background image throws inside the runWithHistory block.
            val bg = activity.logoEditorView.backgroundImage ?: throw RuntimeException("Background image is null")
            // Only the plain size path calls setPendingCanvasResizeElementScale before resizing.
            // The print preset path goes straight to bg.resize.
            activity.setPendingCanvasResizeElementScale()
            bg.resize(width, height, saveAsNew, activity.applicationContext)
            // willResize is set after the resize and before updateBackground, the same order used
            // in applyPrintPreset.
            activity.logoEditorView.willResize = true
            activity.updateBackground(true)
        }

        private fun applyPrintPreset(displayWidthPx: Int, displayHeightPx: Int, saveAsNew: Boolean) {
            val bg = activity.logoEditorView.backgroundImage ?: throw RuntimeException("Background image is null")
            bg.resize(displayWidthPx, displayHeightPx, saveAsNew, activity.applicationContext)
            activity.logoEditorView.willResize = true
            activity.updateBackground(true)
        }
    }
