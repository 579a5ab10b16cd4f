/*
 * Receives the path of a font the user picked from a list.
 */
package app.fonts.ui;

public interface FontClickListener {
    void onFontClicked(String path);
}
