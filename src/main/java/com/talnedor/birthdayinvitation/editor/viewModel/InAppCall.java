/*
 * Callback interface with three methods, each receiving an int position.
 */
package com.talnedor.birthdayinvitation.editor.viewModel;

public interface InAppCall {

    void proTime(int position);

    void setupDone(int position);

    void closeInApp(int position);
}
