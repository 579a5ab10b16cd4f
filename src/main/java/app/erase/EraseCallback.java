/*
 * Reports a finished erase, either as a layer list or as a processed bitmap plus its new history.
 */
package app.erase;

import android.graphics.Bitmap;

import app.svg.LayerList;

public interface EraseCallback
{
    void OnDoneErase(LayerList layerList);

    void OnDoneEraseWithBitmap(Bitmap processedBitmap, LayerList newHistory);
}
