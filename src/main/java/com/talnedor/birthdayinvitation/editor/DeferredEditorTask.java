/*
 * A Runnable that stores the arguments of one of three EditorActivity static calls so the call can
 * be run later. Each constructor fixes kind and packs its arguments into the shared Serializable
 * slots. run() dispatches on kind and casts each slot back to the type that constructor put there.
 * Kind 0 calls ensureToolsPanelReadyThen, kind 1 calls showTextOptionThenControls, and any other
 * kind, including the kind 2 set by the File constructor, calls runFontLoadTask.
 */
package com.talnedor.birthdayinvitation.editor;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeferredEditorTask implements Runnable {
    public final EditorActivity activity;
    public final Runnable callback;
    public final int count;
    /**
     * The three Serializable slots are generic: what each one holds depends on kind, so a reading
     * of a slot is only valid with the cast used for that kind in run().
     */
    public final Serializable extra;
    public final int kind;
    public final Serializable secondExtra;
    public final Serializable thirdExtra;

    /**
     * Kind 0 layout: extra holds the first int array, thirdExtra the second int array and
     * secondExtra the Runnable array.
     */
    public DeferredEditorTask(EditorActivity editorActivity, int n, int[] nArray, Runnable runnable, int[] nArray2, Runnable[] runnableArray) {
        this.kind = 0;
        this.activity = editorActivity;
        this.count = n;
        this.extra = nArray;
        this.callback = runnable;
        this.thirdExtra = nArray2;
        this.secondExtra = runnableArray;
    }

    public DeferredEditorTask(EditorActivity editorActivity, int n, String string, int[] nArray, Runnable[] runnableArray, Runnable runnable) {
        this.kind = 1;
        this.activity = editorActivity;
        this.count = n;
        this.thirdExtra = string;
        this.extra = nArray;
        this.secondExtra = runnableArray;
        this.callback = runnable;
    }

    /**
     * Kind 2 layout: extra holds the File, thirdExtra the String and secondExtra the
     * AtomicInteger, matching the casts in the default branch of run().
     */
    public DeferredEditorTask(EditorActivity editorActivity, File file, String string, AtomicInteger atomicInteger, int n, Runnable runnable) {
        this.kind = 2;
        this.activity = editorActivity;
        this.extra = file;
        this.thirdExtra = string;
        this.secondExtra = atomicInteger;
        this.count = n;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                EditorActivity.runFontLoadTask(this.activity, (File)this.extra, (String)this.thirdExtra, (AtomicInteger)this.secondExtra, this.count, this.callback);
                return;
            }
            case 1: {
                EditorActivity.showTextOptionThenControls(this.activity, this.count, (String)this.thirdExtra, (int[])this.extra, (Runnable[])this.secondExtra, this.callback);
                return;
            }
            // Case 0 has no body, so it leaves the switch and reaches the
            // ensureToolsPanelReadyThen call below.
            case 0: 
        }
        EditorActivity.ensureToolsPanelReadyThen(this.activity, this.count, (int[])this.extra, this.callback, (int[])this.thirdExtra, (Runnable[])this.secondExtra);
    }
}
