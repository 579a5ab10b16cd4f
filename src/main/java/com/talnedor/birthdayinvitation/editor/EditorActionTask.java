/*
 * A Runnable that maps an integer kind to one EditorActivity action, so many different actions can
 * be posted through a single class. Only the activity and kind are captured. run() switches on
 * kind: kinds 1 to 28 each call one named method, kind 0 reaches runPostedEditorAction after the
 * switch, and any other value calls invokeCreateMainMenu. Kinds 11 and 28 call instance methods on
 * the activity, while every other kind goes through a static method that takes the activity.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorActionTask implements Runnable {
    /**
     * The number-to-action mapping is fixed only by the case labels below, so every place that
     * builds this task depends on that numbering. Renumbering a case silently sends those callers
     * to a different action.
     */
    public final int kind;
    public final EditorActivity activity;

    /**
     * No range check is done here: an unknown kind is accepted and later runs invokeCreateMainMenu
     * through the default branch.
     */
    public EditorActionTask(EditorActivity editorActivity, int n) {
        this.kind = n;
        this.activity = editorActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Catches every kind outside 0 to 28, for example -1 or 29, as well as any value that
            // is not listed below.
            default: {
                EditorActivity.invokeCreateMainMenu(this.activity);
                return;
            }
            // Kinds 28 and 11 call public instance methods directly rather than static helpers.
            case 28: {
                this.activity.toggleFullscreen();
                return;
            }
            case 27: {
                EditorActivity.buildMainMenu(this.activity);
                return;
            }
            case 26: {
                EditorActivity.showAddLinkStickerPanel(this.activity);
                return;
            }
            case 25: {
                EditorActivity.runDelayedEditorAction(this.activity);
                return;
            }
            case 24: {
                EditorActivity.runDoActionForAction(this.activity);
                return;
            }
            case 23: {
                EditorActivity.invokeDoActionFor(this.activity);
                return;
            }
            case 22: {
                EditorActivity.runDoActionFor(this.activity);
                return;
            }
            case 21: {
                EditorActivity.runQueuedEditorAction(this.activity);
                return;
            }
            case 20: {
                EditorActivity.runPendingEditorAction(this.activity);
                return;
            }
            case 19: {
                EditorActivity.runShowAdvancedStickerControllerSection(this.activity);
                return;
            }
            case 18: {
                EditorActivity.callDismissResourceDownloadProgress(this.activity);
                return;
            }
            case 17: {
                EditorActivity.runShowBackgroundFlow(this.activity);
                return;
            }
            case 16: {
                EditorActivity.recaptureSnapshot(this.activity);
                return;
            }
            case 15: {
                EditorActivity.runOnDestroy(this.activity);
                return;
            }
            case 14: {
                EditorActivity.runDeferredEditorAction(this.activity);
                return;
            }
            case 13: {
                EditorActivity.showTextAlignSection(this.activity);
                return;
            }
            case 12: {
                EditorActivity.swapChromeForOrientation2(this.activity);
                return;
            }
            case 11: {
                this.activity.applyWatermarkCounterScale();
                return;
            }
            case 10: {
                EditorActivity.runSetupListeners(this.activity);
                return;
            }
            case 9: {
                EditorActivity.invokeShowAdvancedText3DRotateActionSection(this.activity);
                return;
            }
            case 8: {
                EditorActivity.onCanvasReadySecond(this.activity);
                return;
            }
            case 7: {
                EditorActivity.runCanvasReadyAction(this.activity);
                return;
            }
            case 6: {
                EditorActivity.onRestoreStateComplete(this.activity);
                return;
            }
            case 5: {
                EditorActivity.refreshAllTextFonts(this.activity);
                return;
            }
            case 4: {
                EditorActivity.openAdvancedText3DSection(this.activity);
                return;
            }
            case 3: {
                EditorActivity.showAddLinkStickerDialog(this.activity);
                return;
            }
            case 2: {
                EditorActivity.buildAddNewMenu(this.activity);
                return;
            }
            case 1: {
                EditorActivity.runAddNewMenuAction(this.activity);
                return;
            }
            // Case 0 has an empty body and falls out of the switch to runPostedEditorAction. This
            // is the only kind that reaches that call.
            case 0: 
        }
        EditorActivity.runPostedEditorAction(this.activity);
    }
}
