/*
 * Like UndoEntry, except that the name is final and the timestamp is set at construction. Both
 * states stay null until assigned.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

public final class UndoEntry2 {
    public LogoEditorState undoState;
    public LogoEditorState redoState;
    public final String name;
    public long timestamp;

    public UndoEntry2(final String name) {
        this.name = name;
        // Wall-clock milliseconds since the epoch, so the value can jump if the device clock
        // changes.
        this.timestamp = System.currentTimeMillis();
    }
}
