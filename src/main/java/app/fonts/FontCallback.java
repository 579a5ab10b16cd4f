package app.fonts;

import android.graphics.Typeface;

/**
 * Receives a downloaded font on the main thread, or the reason it could not be had.
 */
public interface FontCallback {
    void onFontLoaded(String fontName, Typeface typeface);

    void onFontError(String fontName, Exception error);
}
