/*
 * Runnable that hands one bitmap to one BitmapCallback when it runs, so the delivery can be queued
 * onto a thread or handler.
 */
package app.svg;

import android.graphics.Bitmap;

public final class BitmapDeliveryTask implements Runnable {
    /**
     * Only picks a switch branch in run. It does not change what the consumer receives.
     */
    public final int kind;
    public final BitmapCallback consumer; public final Bitmap bitmap;
    public BitmapDeliveryTask(BitmapCallback consumer, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.consumer = consumer; this.bitmap = bitmap;
    }
    @Override public void run() {
        // Every kind delivers the bitmap the same way
        switch (kind) {
            case 0:
                consumer.onBitmap(bitmap);
                return;
            case 1:
                consumer.onBitmap(bitmap);
                return;
            default:
                consumer.onBitmap(bitmap);
                return;
        }
    }
}
