/*
 * Passes results from activity launchers and from one boolean callback on to EditorActivity.
 * onActivityResult casts the result by code: a Uri for code 0, an ActivityResult for code 1 and a
 * Boolean for any other code. Each launcher therefore has to be registered with an instance whose
 * code matches the result type its contract delivers.
 */
package com.talnedor.birthdayinvitation.editor;

import android.net.Uri;

import androidx.activity.result.ActivityResult;

import app.svg.BooleanCallback;

/**
 * One object serves as both a BooleanCallback and an ActivityResultCallback. Only
 * onActivityResult looks at the action code.
 */
public final class EditorResultCallback implements androidx.activity.result.ActivityResultCallback, BooleanCallback {
    public final int action;
    public final EditorActivity activity;
    public EditorResultCallback(EditorActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
    @Override
    public void onResult(boolean cancelled) {
        // The flag is passed through unchanged, so its meaning is set by
        // applyAdvancedTextFontAction.
        EditorActivity.applyAdvancedTextFontAction(this.activity, cancelled);
    }
    @Override
    public void onActivityResult(Object result) {
        int i = this.action;
        EditorActivity editorActivity = this.activity;
        switch(i) {
            case 0:
                EditorActivity.onActivityLauncherResult(editorActivity, ((Uri) result));
                return;
            case 1:
                EditorActivity.onSecondLauncherResult(editorActivity, ((ActivityResult) result));
                return;
        }
        // Fallback for every code other than 0 and 1. The result must be a Boolean or null,
        // otherwise the cast throws ClassCastException.
        EditorActivity.dispatchSetupLauncherResult(editorActivity, ((Boolean) result));
    }
}
