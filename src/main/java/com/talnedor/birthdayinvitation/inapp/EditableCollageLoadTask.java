package com.talnedor.birthdayinvitation.inapp;

import android.graphics.Bitmap;

import app.colorpicker.BackgroundImage;

import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;

/**
 * Decodes an image background off the main thread for BackgroundImageHolder, then hands the bitmap
 * over on the main thread. key is the image path it was started for; if the holder shows another
 * image by then, the bitmap is dropped and the holder loads again on its next draw.
 */
public final class EditableCollageLoadTask implements Runnable {
    public final BackgroundImageHolder holder;
    public final BackgroundImage image;
    public final int maxWidth;
    public final int maxHeight;
    public final String key;

    public EditableCollageLoadTask(BackgroundImageHolder holder, BackgroundImage image, int maxWidth, int maxHeight, String key) {
        this.holder = holder;
        this.image = image;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.key = key;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        try {
            bitmap = holder.loadBackgroundBitmap(image, maxWidth, maxHeight);
        } catch (Exception e) {
            bitmap = null;
        }
        final Bitmap result = bitmap;
        holder.post(() -> {
            holder.rendering = false;
            BackgroundImage current = holder.getUsedImage();
            String currentKey = null;
            try {
                currentKey = current != null && current.imageSource != null ? current.imageSource.get().path : null;
            } catch (Exception ignored) {
            }
            if (result != null && key != null && key.equals(currentKey)) {
                holder.cachedBitmap = result;
                holder.invalidate();
            }
        });
    }
}
