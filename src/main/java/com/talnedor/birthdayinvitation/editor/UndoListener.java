package com.talnedor.birthdayinvitation.editor;

/**
 * An UndoManager listener slot bound to the editor. UndoHistoryTask reads activity and kind: for
 * the history listener, kind 0 re-initialises the managers and any other kind triggers an
 * autosave.
 */
public final class UndoListener {
    public final EditorActivity activity;
    public final int kind;

    public UndoListener(EditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
