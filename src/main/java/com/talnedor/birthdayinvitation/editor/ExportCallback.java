/*
 * Holds six untyped values and serves two unrelated callbacks, each of which reads them by
 * position. As a BitmapCallback it treats them as an EditorActivity, a ProgressDialog, a Bitmap
 * array, an AtomicInteger, a String and an ExportTask. As a GradientPickListener it treats the
 * same slots as a ColorMenuFragment, an int array, a Map, two ArrayLists and an EffectRenderer.
 * The field names describe only the bitmap use.
 */
package com.talnedor.birthdayinvitation.editor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;

import app.editor.element.EffectRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.colorpicker.GradientSpec;
import app.colorpicker.GradientPickListener;

import app.svg.BitmapCallback;

public final class ExportCallback implements BitmapCallback, GradientPickListener {
    public final Object activity;
    public final Object dialog;
    public final Object bitmaps;
    /**
     * Declared Serializable so that this slot and the next can hold an AtomicInteger or String in
     * the bitmap use and ArrayLists in the gradient use, since all of these implement
     * Serializable.
     */
    public final Serializable counter;
    public final Serializable path;
    public final Object task;

    public ExportCallback(final Object activity, final Object dialog, final Object bitmaps, final Serializable counter, final Serializable path, final Object task) {
        this.activity = activity;
        this.dialog = dialog;
        this.bitmaps = bitmaps;
        this.counter = counter;
        this.path = path;
        this.task = task;
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        // An instance built for one callback must not be registered for the other: the casts would
        // throw ClassCastException, for example when an int array in the dialog slot is cast to
        // ProgressDialog.
        EditorActivity.onFrameFromServerLoaded(
                (EditorActivity) this.activity,
                (ProgressDialog) this.dialog,
                (Bitmap[]) this.bitmaps,
                (AtomicInteger) this.counter,
                (String) this.path,
                (ExportTask) this.task,
                bitmap
        );
    }

    @Override
    public void onGradientPicked(final int n, final int n2, final GradientSpec gradientSpec) {
        ColorMenuFragment.applySvgColorChange(
                (ColorMenuFragment) this.activity,
                (int[]) this.dialog,
                (Map) this.bitmaps,
                (ArrayList) this.counter,
                (ArrayList) this.path,
                (EffectRenderer) this.task,
                n,
                n2,
                gradientSpec
        );
    }
}
