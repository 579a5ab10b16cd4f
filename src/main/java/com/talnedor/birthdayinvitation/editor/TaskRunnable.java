/*
 * Delays one of two CanvasZoomController calls: code 0 calls fitToPreview, and any other code
 * calls onFooterChanged.
 */
package com.talnedor.birthdayinvitation.editor;

import app.canvas.CanvasZoomController;

public final class TaskRunnable implements Runnable {
    public final int action;
    /**
     * Held by a strong reference until the runnable runs or is dropped from its queue.
     */
    public final CanvasZoomController controller;
    public TaskRunnable(CanvasZoomController controller, int i) {
        this.action = i;
        this.controller = controller;
    }
    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                this.controller.fitToPreview();
                return;
        }
        this.controller.onFooterChanged();
    }
}
