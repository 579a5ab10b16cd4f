/*
 * Wraps one of thirty EditorActivity operations that need only the activity in a Runnable, chosen
 * by an integer code, so each operation can be posted to a handler or view queue without its own
 * class. Codes 0 to 28 each map to a different call. Any other code, negatives included, ends in
 * invokeCreateAddNewMenu. The code never changes, so an instance always does the same thing each
 * time it runs.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorActionRunnable implements Runnable {
    public final int action;
    public final EditorActivity activity;
    /**
     * The activity is held by a strong reference, so a queued instance keeps it reachable until
     * the runnable runs or is removed from its queue.
     */
    public EditorActionRunnable(EditorActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
    @Override
    public final void run() {
        int i = this.action;
        EditorActivity editorActivity = this.activity;
        // Every case returns right after its single call, so each run() performs exactly one
        // operation. Reaching the call after the switch means the code matched none of the labels.
        switch(i) {
            case 0:
                EditorActivity.notifyLayerPanelVisibilityChanged(editorActivity);
                return;
            case 1:
                EditorActivity.onLayerPanelVisibilityChanged2(editorActivity);
                return;
            case 2:
                EditorActivity.finishInitViews(editorActivity);
                return;
            case 3:
                EditorActivity.runShowAdvancedFrameSection(editorActivity);
                return;
            case 4:
                EditorActivity.openStickerControllerSection(editorActivity);
                return;
            case 5:
                EditorActivity.invokeConfigurationChanged(editorActivity);
                return;
            case 6:
                EditorActivity.runSetupListeners2(editorActivity);
                return;
            case 7:
                EditorActivity.refreshPageStrip(editorActivity);
                return;
            case 8:
                EditorActivity.invokeSelfRenderReadyOtherPages(editorActivity);
                return;
            case 9:
                EditorActivity.switchTabAfterLoad(editorActivity);
                return;
            case 10:
                EditorActivity.onPageFragmentReadyAction(editorActivity);
                return;
            case 11:
                EditorActivity.launchBackgroundFlow(editorActivity);
                return;
            case 12:
                EditorActivity.runLoadFrameTexture(editorActivity);
                return;
            case 13:
                EditorActivity.runPostedLayoutUpdate(editorActivity);
                return;
            // Code 14 is the only branch that calls a method on the activity instance. Every other
            // branch passes the activity to a static helper on EditorActivity.
            case 14:
                editorActivity.updateToolsPanelHeightForState();
                return;
            case 15:
                EditorActivity.runShowAdvancedTextStrokeActionSection(editorActivity);
                return;
            case 16:
                EditorActivity.runApplyBrandToCurrentPage(editorActivity);
                return;
            case 17:
                EditorActivity.unlockOrientationAfterLoad2(editorActivity);
                return;
            case 18:
                EditorActivity.openLanreZoPanelNow(editorActivity);
                return;
            case 19:
                EditorActivity.runPostedRefresh(editorActivity);
                return;
            case 20:
                EditorActivity.runAutoSaveRestore(editorActivity);
                return;
            case 21:
                EditorActivity.onTextControllerSectionShown(editorActivity);
                return;
            case 22:
                EditorActivity.runLoadTemplateData(editorActivity);
                return;
            case 23:
                EditorActivity.showInnerShadowSection(editorActivity);
                return;
            case 24:
                EditorActivity.runShowAdvancedTextFontActionSection(editorActivity);
                return;
            case 25:
                EditorActivity.runFitContent(editorActivity);
                return;
            case 26:
                EditorActivity.runRestoreInstanceState(editorActivity);
                return;
            case 27:
                EditorActivity.triggerWalkthrough(editorActivity);
                return;
            case 28:
                EditorActivity.refitCanvas(editorActivity);
                return;
        }
        // This fallback runs for every unmatched code, for example 29 or -1. An unknown code
        // therefore opens the add-new menu instead of throwing, so adding a new operation needs
        // both a new case label and a caller that passes its number.
        EditorActivity.invokeCreateAddNewMenu(editorActivity);
    }
}
