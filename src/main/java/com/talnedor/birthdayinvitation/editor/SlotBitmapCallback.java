/*
 * Turns a loaded bitmap into one of two EditorActivity calls that share a pending counter and an
 * ExportTask. Code 0 treats target and source as the activity and a SlotData. Any other code
 * treats them as a Bitmap array and a String.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import app.svg.BitmapCallback;

public final class SlotBitmapCallback implements BitmapCallback {
    public final int action;
    public final Object target;
    public final Object source;
    public final AtomicInteger pendingCount;
    public final ExportTask task;

    public SlotBitmapCallback(Object target, Object source, AtomicInteger pendingCount, ExportTask task, int i) {
        this.action = i;
        this.target = target;
        this.source = source;
        this.pendingCount = pendingCount;
        this.task = task;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // The bitmap from the loader is passed last, after the four stored values.
        switch(this.action) {
            case 0: {
                EditorActivity.onFrameMaskLoaded(((EditorActivity) this.target), ((EditorActivity.SlotData) this.source), this.pendingCount, this.task, bitmap);
                return;
            }
            default: {
                EditorActivity.loadFrameFromServerBitmaps(((Bitmap[]) this.target), ((String) this.source), this.pendingCount, this.task, bitmap);
            }
        }
    }
}
