/*
 * Captures eighteen values for one export step and passes them all to
 * EditorActivity.onFrameFromServerWithSlots when run. ExtractRunnable and SlotBitmapCallback in
 * this package are also built with a pendingCount and an ExportTask, so one counter and one task
 * can be shared among several deferred calls. The arrays are held by reference, not copied, so
 * what the helper receives depends on what was written into them before run() is called.
 */
package com.talnedor.birthdayinvitation.editor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExportTask implements Runnable {
    public final EditorActivity activity;
    /**
     * This counter and the array fields below are stored as given, so anything written into them
     * after construction is what the helper sees when the task runs.
     */
    public final AtomicInteger pendingCount;
    public final int slot;
    public final boolean[] selected;
    public final ProgressDialog progressDialog;
    public final Bitmap[] bitmaps;
    public final boolean withBackground;
    public final Bitmap[] thumbnails;
    public final byte[][] pngData;
    public final byte[][] svgData;
    public final String baseName;
    public final String fileName;
    public final int width;
    public final int height;
    public final SVG[] svgs;
    public final SVG[] overlaySvgs;
    public final boolean animated;
    public final ArrayList items;

    public ExportTask(EditorActivity activity, AtomicInteger pendingCount, int slot, boolean[] selected, ProgressDialog progressDialog, Bitmap[] bitmaps, boolean withBackground, Bitmap[] thumbnails, byte[][] pngData, byte[][] svgData, String baseName, String fileName, int width, int height, SVG[] svgs, SVG[] overlaySvgs, boolean animated, ArrayList items) {
        this.activity = activity;
        this.pendingCount = pendingCount;
        this.slot = slot;
        this.selected = selected;
        this.progressDialog = progressDialog;
        this.bitmaps = bitmaps;
        this.withBackground = withBackground;
        this.thumbnails = thumbnails;
        this.pngData = pngData;
        this.svgData = svgData;
        this.baseName = baseName;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
        this.svgs = svgs;
        this.overlaySvgs = overlaySvgs;
        this.animated = animated;
        this.items = items;
    }
    
    @Override
    public final void run() {
        boolean animated = this.animated;
        ArrayList items = this.items;

        // The arguments follow the same order as the constructor parameters. Reordering either
        // side would silently swap values of the same type, such as width and height, the two
        // byte[][] arrays or the two SVG arrays, with no compile error.
        EditorActivity.onFrameFromServerWithSlots(activity, pendingCount, slot, selected, progressDialog, bitmaps, withBackground, thumbnails, pngData, svgData, baseName, fileName, width, height, svgs, overlaySvgs, animated, items);
    }
}
