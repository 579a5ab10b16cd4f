/*
 * Runs one LogoEditorView static action chosen by an int code, so several view operations can
 * share one Runnable class when posted. Codes 0 to 4 map to clearing drag state, updating snap
 * guides, finishing editing, redrawing stickers and invalidating layers.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

public final class LogoEditorActionRunnable implements Runnable {
    public final int action;
    public final LogoEditorView view;

    public LogoEditorActionRunnable(LogoEditorView logoEditorView, int action) {
        this.action = action;
        this.view = logoEditorView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LogoEditorView editorView = this.view;
        switch (this.action) {
            case 0:
                LogoEditorView.clearDragState(editorView);
                return;
            case 1:
                LogoEditorView.updateSnapGuides(editorView);
                return;
            case 2:
                LogoEditorView.finishEditing(editorView);
                return;
            case 3:
                LogoEditorView.redrawStickers(editorView);
                return;
            case 4:
                LogoEditorView.invalidateLayers(editorView);
                return;
            // Any code outside 0 to 4, including negatives, releases resources, so an unexpected
            // code leads to cleanup.
            default:
                LogoEditorView.releaseResources(editorView);
                return;
        }
    }
}
