/*
 * Single-method callback that receives a font path string.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public interface FontSelectListener {
    void onFontSelected(String path);
}
