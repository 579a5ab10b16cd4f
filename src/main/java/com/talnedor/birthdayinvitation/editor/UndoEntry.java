/*
 * Mutable record of a name, two LogoEditorState values and a timestamp. All fields start as null
 * or zero until assigned.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

public final class UndoEntry {
    public String name;
    public LogoEditorState undoState;
    public LogoEditorState redoState;
    public long timestamp;

}
