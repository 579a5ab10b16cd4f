/*
 * Receives the folder path confirmed with FilePickerDialog's select button.
 */
package app.fonts.ui;

public interface DirectorySelectedListener {
    void onDirectorySelected(String path);
}
