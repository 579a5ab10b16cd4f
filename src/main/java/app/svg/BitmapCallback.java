/*
 * Single-method callback that hands a Bitmap to its implementer.
 */
package app.svg;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
