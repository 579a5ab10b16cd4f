package com.google.android.material.textfield;

/**
 * The drop-down end icon of a text field, as the editor's click handler uses it: u toggles the
 * drop-down.
 */
public abstract class DropdownEndIcon {

    public abstract void u();
}
