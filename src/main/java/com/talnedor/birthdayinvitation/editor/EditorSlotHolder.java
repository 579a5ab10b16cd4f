package com.talnedor.birthdayinvitation.editor;

/** The page manager, as EditorCallbackAdapter's window-insets listener names it. */
public final class EditorSlotHolder {
}
