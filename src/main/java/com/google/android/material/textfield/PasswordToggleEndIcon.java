package com.google.android.material.textfield;

import android.widget.EditText;

/**
 * The password toggle end icon of a text field, as the editor's click handler uses it: f is the
 * edited field, q refreshes the icon.
 */
public abstract class PasswordToggleEndIcon {

    public EditText f;

    public abstract void q();
}
