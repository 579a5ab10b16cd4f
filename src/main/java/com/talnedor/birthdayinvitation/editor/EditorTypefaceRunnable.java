/*
 * Carries a loaded typeface, with its name and source, on to EditorActivity. Kind 0 continues a
 * directory font load, and any other kind continues a load from a response. Both branches also
 * receive an AtomicInteger, an index and a completion Runnable. All of these are stored by
 * reference, so several such runnables can share one counter and one callback.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Typeface;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

// The captured resource is a String for kind 0 and a File otherwise.
public final class EditorTypefaceRunnable implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    public final String name;
    public final Typeface typeface;
    public final String source;
    public final Object capturedResource;
    public final AtomicInteger counter;
    public final int index;
    public final Runnable callback;

    /**
     * The kind is the last of nine arguments. The resource must be a String for kind 0 and a File
     * otherwise, or run() throws ClassCastException.
     */
    public EditorTypefaceRunnable(EditorActivity editorActivity, String str, Typeface typeface, String str2, Object obj, AtomicInteger atomicInteger, int i, Runnable runnable, int i2) {
        this.kind = i2;
        this.activity = editorActivity;
        this.name = str;
        this.typeface = typeface;
        this.source = str2;
        this.capturedResource = obj;
        this.counter = atomicInteger;
        this.index = i;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String str = (String) this.capturedResource;
                int i = this.index;
                Runnable runnable = this.callback;
                // Both branches pass arguments in the same order: name, typeface, source,
                // resource, counter, index, callback.
                EditorActivity.runLoadFontsFromDirectory(this.activity, this.name, this.typeface, this.source, str, this.counter, i, runnable);
                return;
            default:
                File file = (File) this.capturedResource;
                int i2 = this.index;
                Runnable runnable2 = this.callback;
                EditorActivity.runLoadFontsFromResponse(this.activity, this.name, this.typeface, this.source, file, this.counter, i2, runnable2);
                return;
        }
    }
}
