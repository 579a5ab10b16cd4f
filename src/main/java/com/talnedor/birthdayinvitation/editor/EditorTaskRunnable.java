/*
 * Lets one Runnable class carry any of ten deferred EditorActivity steps. The taskId given at
 * construction selects which static EditorActivity method run calls with the stored activity, so
 * an instance can be posted or scheduled like any Runnable.
 */
package com.talnedor.birthdayinvitation.editor;

public final class EditorTaskRunnable implements Runnable {
    public final int taskId;
    public final EditorActivity editorActivity;

    public EditorTaskRunnable(EditorActivity editorActivity, int taskId) {
        this.taskId = taskId;
        this.editorActivity = editorActivity;
    }
    @Override
    public final void run() {
        // Ids 0 to 8 each map to one handler; any other id, including a negative one, runs
        // launchFrameFlow.
        switch (taskId) {
            case 0:
                EditorActivity.runDeferredTask(editorActivity);
                return;
            case 1:
                EditorActivity.onMainMenuCreated(editorActivity);
                return;
            case 2:
                EditorActivity.createMainMenuItems(editorActivity);
                return;
            case 3:
                EditorActivity.runCreateMainMenu(editorActivity);
                return;
            case 4:
                EditorActivity.runDeferredRefresh(editorActivity);
                return;
            case 5:
                EditorActivity.onTextControllerSectionReady(editorActivity);
                return;
            case 6:
                EditorActivity.showTextEmbossSection(editorActivity);
                return;
            case 7:
                EditorActivity.onContentTabEngaged2(editorActivity);
                return;
            case 8:
                EditorActivity.onStickerAddSectionShown(editorActivity);
                return;
            default:
                EditorActivity.launchFrameFlow(editorActivity);
                return;
        }
    }
}
