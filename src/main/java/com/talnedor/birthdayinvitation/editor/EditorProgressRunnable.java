/*
 * Defers one of three text or font steps: confirming added text in a font load task, loading a
 * font for a text item, or loading fonts from a directory. Each constructor sets its own kind and
 * stores its arguments in the layout its branch in run() casts back. As a result, the shared
 * Object fields change meaning per kind. The AtomicInteger given to kinds 1 and 2 is passed by
 * reference, so any change made through it is seen by every holder.
 */
package com.talnedor.birthdayinvitation.editor;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import app.editor.element.TextItem;
import app.svg.IntervalSet;

public final class EditorProgressRunnable implements Runnable {
    public final int kind;
    /**
     * Used as the int argument in all three branches.
     */
    public final int currentSubstring;
    /**
     * Holds a String for kinds 0 and 2 and an AtomicInteger for kind 1.
     */
    public final Serializable value;
    /**
     * Holds a String for kind 0, a TextItem for kind 1 and an AtomicInteger for kind 2.
     */
    public final Object extra;
    /**
     * Holds an IntervalSet for kinds 0 and 1 and a completion Runnable for kind 2.
     */
    public final Object argument;
    public final Object handler;

    public EditorProgressRunnable(EditorFontLoadTask editorFontLoadTask, String str, String str2, IntervalSet intervalSet, int i) {
        this.kind = 0;
        this.handler = editorFontLoadTask;
        this.value = str;
        this.extra = str2;
        this.argument = intervalSet;
        this.currentSubstring = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorFontLoadTask.addTextConfirmed((EditorFontLoadTask) this.handler, (String) this.value, (String) this.extra, (IntervalSet) this.argument, this.currentSubstring);
                return;
            case 1:
                EditorActivity.loadFontAsync2((EditorActivity) this.handler, (AtomicInteger) this.value, this.currentSubstring, (TextItem) this.extra, (IntervalSet) this.argument);
                return;
            default:
                EditorActivity.loadFontsFromDirectoryAsync((EditorActivity) this.handler, (String) this.value, (AtomicInteger) this.extra, this.currentSubstring, (Runnable) this.argument);
                return;
        }
    }

    /**
     * Fixes kind 2. Note that here the int precedes the Runnable, and both the counter and the
     * callback are forwarded unchanged.
     */
    public EditorProgressRunnable(EditorActivity editorActivity, String str, AtomicInteger atomicInteger, int i, Runnable runnable) {
        this.kind = 2;
        this.handler = editorActivity;
        this.value = str;
        this.extra = atomicInteger;
        this.currentSubstring = i;
        this.argument = runnable;
    }

    public EditorProgressRunnable(EditorActivity editorActivity, AtomicInteger atomicInteger, int i, TextItem textItem, IntervalSet intervalSet) {
        this.kind = 1;
        this.handler = editorActivity;
        this.value = atomicInteger;
        this.currentSubstring = i;
        this.extra = textItem;
        this.argument = intervalSet;
    }
}
