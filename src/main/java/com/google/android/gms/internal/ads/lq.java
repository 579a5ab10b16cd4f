package com.google.android.gms.internal.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;

import java.util.concurrent.CountDownLatch;

import app.logo.download.DownloadItem;
import app.logo.download.LogoDownloader;

/**
 * Holder shared by several jobs. Built with a context and a placeholder it is the grid adapters'
 * image loader; built with kind 21 it hears one PRDownloader download of a LogoDownloader (x is
 * the downloader, g the item, r the temporary file name, d the latch); other kinds only carry the
 * four fields for their owners.
 */
public final class lq implements OnDownloadListener {
    public final int kind;
    public Object g;
    public Object r;
    public Object x;
    public Object d;

    public lq(int kind) {
        this.kind = kind;
    }

    public lq(Object owner) {
        this.kind = 0;
        this.x = owner;
    }

    public lq(Context context, Drawable placeholder) {
        this.kind = 1;
        this.x = context;
        this.g = placeholder;
    }

    public lq(Object x, Object g, Object r, Object d, int kind) {
        this.kind = kind;
        this.x = x;
        this.g = g;
        this.r = r;
        this.d = d;
    }

    /** Loads path into imageView at the given priority; listener hears how it ends. */
    public static void m(ImageView imageView, String path, RequestListener listener, Priority priority) {
        Glide.with(imageView).load(path).priority(priority).listener(listener).into(imageView);
    }

    /** A finished sticker post handed back: the pending post and its result are kept for the owner. */
    public void o(Object task, Object result) {
        this.g = task;
        this.r = result;
    }

    /** Cancels the view's pending load. */
    public static void d(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
    }

    @Override
    public void onDownloadComplete() {
        // The file is checked and moved off the callback thread, on the downloader's executor.
        LogoDownloader.executor.execute(new BackgroundTask(this, g, r, d, 4));
    }

    @Override
    public void onError(Error error) {
        LogoDownloader downloader = (LogoDownloader) x;
        DownloadItem item = (DownloadItem) g;
        // Counted as when the request cannot be created: a font failure still advances progress.
        if ("font".equals(item.type)) {
            downloader.fontFailedCount.incrementAndGet();
            downloader.notifyProgress(downloader.fallbackIndex.incrementAndGet(), downloader.pendingCount, item.file.getName() + " (font fallback)");
        } else {
            downloader.failedCount.incrementAndGet();
        }
        ((CountDownLatch) d).countDown();
    }
}
