/*
 * Callback that receives a finished crop's rectangle, rotation, shape, flip flags and image size.
 */
package app.svg;

import android.graphics.RectF;

public interface CropDoneListener {
    void cropDone(RectF rect, int rotation, boolean circular, boolean flipHorizontal, boolean flipVertical, int[] imageSize);
}
