package com.google.android.material.textfield;

import android.widget.EditText;

/**
 * The clear-text end icon of a text field, as the editor's click handler uses it: i is the edited
 * field, q refreshes the icon.
 */
public abstract class ClearTextEndIcon {

    public EditText i;

    public abstract void q();
}
