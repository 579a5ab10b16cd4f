package app.svg;

import android.graphics.Bitmap;

/**
 * Receives the outcome of one bitmap load, with the key it was asked for.
 */
public interface BitmapLoadRequest {
    void onImageLoaded(Bitmap bitmap, String key);

    void onImageError(Exception error, String key);
}
