/*
 * Wraps an editor activity and an integer kind in a Runnable, so any of thirty no-argument static
 * actions can be posted or scheduled as one object type. The constructor stores both values in
 * final fields, and run() reads them. No other state is kept, so an instance performs the same
 * action every time it runs. Kinds 0 to 28 each map to one fixed method, and every other value,
 * including negatives, falls through to the font section.
 */
package com.talnedor.birthdayinvitation.editor;

// Runs one of the editor's deferred actions, chosen by kind.
public final class ActivityActionRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values outside 0 to 28 are not rejected; they reach the default
     * branch.
     */
    public final int kind;
    /**
     * Passed as the only argument to whichever static action is chosen. run() does not check it
     * for null before the call.
     */
    public final EditorActivity activity;

    /**
     * The activity comes first and the kind second, the reverse of sibling runnables whose kind
     * comes last.
     */
    public ActivityActionRunnable(EditorActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each branch returns right after its single call, so one run executes exactly one action.
        // Case 0 is the only one that targets EditorStartupTask instead of EditorActivity.
        switch (this.kind) {
            case 0:
                EditorStartupTask.onPageSelectedDeferred(this.activity);
                return;
            case 1:
                EditorActivity.placeSelectionBar(this.activity);
                return;
            case 2:
                EditorActivity.openTextColorControls(this.activity);
                return;
            case 3:
                EditorActivity.showTextReflectionSection(this.activity);
                return;
            case 4:
                EditorActivity.runShowAdvancedTextStyleActionSection(this.activity);
                return;
            case 5:
                EditorActivity.runDeferredPageSetup(this.activity);
                return;
            case 6:
                EditorActivity.runSilentSaveFinished(this.activity);
                return;
            case 7:
                EditorActivity.onCanvasReadyThird(this.activity);
                return;
            case 8:
                EditorActivity.onCanvasReadyDeferred(this.activity);
                return;
            case 9:
                EditorActivity.invokeHandleMultiSelectAction(this.activity);
                return;
            case 10:
                EditorActivity.runMultiSelectAction(this.activity);
                return;
            case 11:
                EditorActivity.runLayoutRefresh(this.activity);
                return;
            case 12:
                EditorActivity.runStickerRefresh(this.activity);
                return;
            case 13:
                EditorActivity.runLoadFallback(this.activity);
                return;
            case 14:
                EditorActivity.runShowAdvancedTextBackgroundActionSection(this.activity);
                return;
            case 15:
                EditorActivity.runRenderPage(this.activity);
                return;
            case 16:
                EditorActivity.showTextSizeSection(this.activity);
                return;
            case 17:
                EditorActivity.restoreFromModel(this.activity);
                return;
            case 18:
                EditorActivity.invokeRestoreFromViewModel(this.activity);
                return;
            case 19:
                EditorActivity.runLoadTemplateFromProjectData(this.activity);
                return;
            case 20:
                EditorActivity.launchTextAddFlow(this.activity);
                return;
            case 21:
                EditorActivity.showTextShadow3DSection(this.activity);
                return;
            case 22:
                EditorActivity.dispatchShowTextSpacingSection(this.activity);
                return;
            case 23:
                EditorActivity.runAutoSaveFromUndoManager(this.activity);
                return;
            case 24:
                EditorActivity.showTextPerspectiveSection(this.activity);
                return;
            case 25:
                EditorActivity.loadSavedEditorState2(this.activity);
                return;
            case 26:
                EditorActivity.runRemoveFrameContentClicked(this.activity);
                return;
            case 27:
                EditorActivity.onCopyClickedHandled(this.activity);
                return;
            case 28:
                EditorActivity.runFrameSectionSetup(this.activity);
                return;
            // Catches every unlisted kind. A new action needs its own case above this line, or it
            // would open the font section instead.
            default:
                EditorActivity.showTextFontSection(this.activity);
                return;
        }
    }
}
