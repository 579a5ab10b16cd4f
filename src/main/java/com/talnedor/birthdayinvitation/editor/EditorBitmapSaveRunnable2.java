/*
 * Runs one of two deferred editor jobs: saving a frame bitmap to local files, or applying font
 * spans to a text item. Which constructor builds the object fixes kind. run switches on kind,
 * casts the shared Object fields back to the types that constructor stored, and passes them to a
 * static EditorActivity method. The same field holds unrelated types in the two kinds, so a
 * field's meaning depends on which constructor built the instance.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import app.editor.element.TextItem;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;

public final class EditorBitmapSaveRunnable2 implements Runnable {
    public final int kind;
    public final EditorActivity activity;
    /**
     * Holds the frame Bitmap for kind 0 and the Typeface for kind 1.
     */
    public final Object bitmap;
    public final String path;
    /**
     * Holds the frame byte array for kind 0 and the DimensionHolder for kind 1.
     */
    public final Object bytes;
    /**
     * Holds the thumbnail Bitmap for kind 0 and the IntervalSet for kind 1.
     */
    public final Object thumbnail;
    public final Object data;
    /**
     * Holds the FrameSaveCallback for kind 0 and the TextItem that receives the spans for kind 1.
     */
    public final Object callback;

    public EditorBitmapSaveRunnable2(EditorActivity activity, Bitmap bitmap, String path, byte[] bytes, Bitmap thumbnail, byte[] data, EditorActivity.FrameSaveCallback callback) {
        this.kind = 0;
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
        this.bytes = bytes;
        this.thumbnail = thumbnail;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only the first constructor sets kind 0 and only the second sets kind 1, so the default
        // branch is the font-span job.
        switch (this.kind) {
            case 0:
                Bitmap bitmap = (Bitmap) this.bitmap;
                byte[] bytes = (byte[]) this.bytes;
                Bitmap thumbnail = (Bitmap) this.thumbnail;
                byte[] data = (byte[]) this.data;
                EditorActivity.FrameSaveCallback frameSaveCallback = (EditorActivity.FrameSaveCallback) this.callback;
                EditorActivity.saveFrameToLocalFiles(this.activity, bitmap, this.path, bytes, thumbnail, data, frameSaveCallback);
                return;
            default:
                Typeface typeface = (Typeface) this.bitmap;
                IntervalSet intervalSet = (IntervalSet) this.thumbnail;
                DimensionHolder dimensionHolder = (DimensionHolder) this.bytes;
                int[] values = (int[]) this.data;
                TextItem textItem = (TextItem) this.callback;
                // The path string is passed through unchanged as the third argument, the same slot
                // it takes in the save call.
                EditorActivity.applyFontSpans(this.activity, typeface, this.path, intervalSet, dimensionHolder, values, textItem);
                return;
        }
    }

    public EditorBitmapSaveRunnable2(EditorActivity activity, Typeface typeface, String path, IntervalSet intervalSet, DimensionHolder dimensionHolder, int[] values, TextItem textItem) {
        this.kind = 1;
        this.activity = activity;
        this.bitmap = typeface;
        this.path = path;
        this.thumbnail = intervalSet;
        this.bytes = dimensionHolder;
        this.data = values;
        this.callback = textItem;
    }
}
