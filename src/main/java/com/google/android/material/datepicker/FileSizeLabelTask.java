/*
 * Sets the file-size label of LogoPreviewActivity to value, a byte count, using Android's short
 * file-size format; kind is stored, but run never reads it.
 */
package com.google.android.material.datepicker;

import android.text.format.Formatter;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import app.res.ViewIds;

/**
 * Kind 1 shows the size of the exported file on the preview screen.
 */
public final class FileSizeLabelTask implements Runnable {

    public final Object target;
    public final long value;
    public final int kind;

    public FileSizeLabelTask(Object target, long value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        LogoPreviewActivity activity = (LogoPreviewActivity) target;
        // The task can run after the screen has closed, so a finishing or destroyed activity is
        // left alone.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        TextView sizeView = activity.findViewById(ViewIds.tv_file_size_value);
        if (sizeView != null) sizeView.setText(Formatter.formatShortFileSize(activity, value));
    }
}
