/*
 * Holds one mutable int, starting at 0, that code holding the same instance can read and change.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public final class ValueHolder {
    public int value = 0;
}
