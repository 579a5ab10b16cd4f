package com.talnedor.birthdayinvitation.editor.fragments;

/** Asked first when back is pressed in the text field; true means it handled the press. */
public interface BackPressedListener {
    boolean onBackPressed();
}
