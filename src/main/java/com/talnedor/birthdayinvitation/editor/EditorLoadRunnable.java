/*
 * Replays one of two deferred EditorActivity calls that share an activity and a page id. Kind 0
 * renders a page from a logo API response, and kind 1 watches for a sticker being added during the
 * walkthrough. Each constructor fixes its own kind, so the two Object fields are cast back to
 * exactly the types that constructor stored.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

public final class EditorLoadRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final long pageId;
    /**
     * Holds an EditorPageFragment for kind 0 and an int array for kind 1.
     */
    public final Object capturedPage;
    /**
     * Holds a LogoApiResponse for kind 0 and a Runnable array for kind 1.
     */
    public final Object summaryBox;

    public EditorLoadRunnable(EditorActivity editorActivity, EditorPageFragment editorPageFragment, long j, LogoApiResponse logoApiResponse) {
        this.kind = 0;
        this.activity = editorActivity;
        this.capturedPage = editorPageFragment;
        this.pageId = j;
        this.summaryBox = logoApiResponse;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorPageFragment editorPageFragment = (EditorPageFragment) this.capturedPage;
                LogoApiResponse logoApiResponse = (LogoApiResponse) this.summaryBox;
                EditorActivity.selfRenderPageFor(this.activity, editorPageFragment, this.pageId, logoApiResponse);
                return;
            default:
                int[] iArr = (int[]) this.capturedPage;
                Runnable[] runnableArr = (Runnable[]) this.summaryBox;
                // The int and Runnable arrays are passed by reference, so the callee's writes to
                // them are visible to the code that built this runnable.
                EditorActivity.invokeWatchStickerAddedDuringWalkthrough(this.activity, this.pageId, iArr, runnableArr);
                return;
        }
    }

    public EditorLoadRunnable(EditorActivity editorActivity, long j, int[] iArr, Runnable[] runnableArr) {
        this.kind = 1;
        this.activity = editorActivity;
        this.pageId = j;
        this.capturedPage = iArr;
        this.summaryBox = runnableArr;
    }
}
