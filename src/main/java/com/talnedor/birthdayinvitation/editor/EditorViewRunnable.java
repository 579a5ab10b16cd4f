/*
 * Defers one of three steps: saving an SVG part through EditorSvgSaveTask, applying a deferred SVG
 * update on EditorActivity, or keeping a grid bar above the bottom controls given three views.
 * Each constructor fixes its kind and places its arguments so that run() casts them back to the
 * stored types. The three Object fields change meaning per kind.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

import app.svg.IntervalSet;

public final class EditorViewRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object value;
    public final int index;

    /**
     * Fixes kind 2 and stores the three views in target, extra and value. The grid-bar helper
     * receives them in that order, followed by the int.
     */
    public EditorViewRunnable(View view, View view2, View view3, int i) {
        this.kind = 2;
        this.target = view;
        this.extra = view2;
        this.value = view3;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorSvgSaveTask.saveSvgPart((EditorSvgSaveTask) this.target, this.index, (IntervalSet) this.extra, (String) this.value);
                return;
            case 1:
                EditorActivity.runDeferredSvgUpdate((EditorActivity) this.target, this.index, (String) this.value, (Runnable) this.extra);
                return;
            default:
                EditorActivity.invokeKeepGridBarAboveBottomControls((View) this.target, (View) this.extra, (View) this.value, this.index);
                return;
        }
    }

    /**
     * Fixes kind 0, with extra holding the IntervalSet and value holding the string.
     */
    public EditorViewRunnable(EditorSvgSaveTask editorSvgSaveTask, int i, IntervalSet intervalSet, String str) {
        this.kind = 0;
        this.target = editorSvgSaveTask;
        this.index = i;
        this.extra = intervalSet;
        this.value = str;
    }

    /**
     * Fixes kind 1 and stores the Runnable in extra and the string in value. run() then passes the
     * string before the Runnable.
     */
    public EditorViewRunnable(EditorActivity editorActivity, int i, String str, Runnable runnable) {
        this.kind = 1;
        this.target = editorActivity;
        this.index = i;
        this.value = str;
        this.extra = runnable;
    }
}
