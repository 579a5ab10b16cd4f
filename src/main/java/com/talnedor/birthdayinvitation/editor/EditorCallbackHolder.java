package com.talnedor.birthdayinvitation.editor;

import actions.EditorActionCallback;
import app.colorpicker.ResetClickListener;

/**
 * Holds a target and a flag so it can act as both a reset click listener and an editor action
 * callback.
 */
public final class EditorCallbackHolder implements ResetClickListener, EditorActionCallback {
    public final Object target;
    public final boolean flag;

    public EditorCallbackHolder(Object target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }
}
