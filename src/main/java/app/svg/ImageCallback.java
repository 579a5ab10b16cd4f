/*
 * Receives the outcome of one image load along with its source string.
 */
package app.svg;

import android.graphics.Bitmap;

public interface ImageCallback {
   void onImageLoaded(Bitmap bitmap, String source);

   void onImageError(Exception error, String source);
}
