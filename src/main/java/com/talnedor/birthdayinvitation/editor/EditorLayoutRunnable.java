/*
 * Captures the arguments for one of two deferred EditorActivity steps and replays them in run().
 * Kind 0 applies a saved state JSON to a canvas, and kind 1 watches for an option fragment being
 * dismissed. The three loosely typed fields hold different types per kind. Each constructor fixes
 * the kind that matches the types it stores, so the casts in run() agree with what was stored.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import java.io.Serializable;

public final class EditorLayoutRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    /**
     * Passed last to the kind 0 step and second to the kind 1 step.
     */
    public final long pageId;
    public final Object loadingTags;
    public final Object logoLoadHandler;
    /**
     * Holds a String for kind 0 and a boolean array for kind 1. Both types are Serializable, which
     * is why this field can hold either.
     */
    public final Serializable phase;

    public EditorLayoutRunnable(EditorActivity editorActivity, String str, ActivityLongActionRunnable activityLongActionRunnable, LogoEditorView logoEditorView, long j) {
        this.kind = 0;
        this.activity = editorActivity;
        this.phase = str;
        this.loadingTags = activityLongActionRunnable;
        this.logoLoadHandler = logoEditorView;
        this.pageId = j;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String str = (String) this.phase;
                ActivityLongActionRunnable activityLongActionRunnable = (ActivityLongActionRunnable) this.loadingTags;
                LogoEditorView logoEditorView = (LogoEditorView) this.logoLoadHandler;
                long j = this.pageId;
                EditorActivity.applyStateJsonOnCanvas(this.activity, str, activityLongActionRunnable, logoEditorView, j);
                return;
            default:
                // The arrays are passed by reference, so writes by the callee are seen by whoever
                // built this runnable.
                boolean[] zArr = (boolean[]) this.phase;
                int[] iArr = (int[]) this.loadingTags;
                Runnable[] runnableArr = (Runnable[]) this.logoLoadHandler;
                EditorActivity.watchOptionFragmentDismissal2(this.activity, this.pageId, zArr, iArr, runnableArr);
                return;
        }
    }

    public EditorLayoutRunnable(EditorActivity editorActivity, long j, boolean[] zArr, int[] iArr, Runnable[] runnableArr) {
        this.kind = 1;
        this.activity = editorActivity;
        this.pageId = j;
        this.phase = zArr;
        this.loadingTags = iArr;
        this.logoLoadHandler = runnableArr;
    }
}
