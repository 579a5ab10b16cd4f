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
    /** The same target and flag under the names the colour selector and the SVG canvas read. */
    public final Object fragment;
    public final Object activity;
    public final boolean secondary;

    public EditorCallbackHolder(Object target, boolean flag) {
        this.target = target;
        this.flag = flag;
        this.fragment = target;
        this.activity = target;
        this.secondary = flag;
    }
}
