/*
 * Two stateless helpers over Android bitmaps. cropBitmap copies a rectangle out of a bitmap, and
 * findContentBounds finds the box around every pixel with non-zero alpha. Neither lets an
 * exception escape: bad input or a thrown exception comes back as null from the crop and as
 * Rect(-1, -1, -1, -1) from the bounds search.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public abstract class BitmapUtils {
    /**
     * Public lookup table of non-decreasing values running from 0.0 to 10.0.
     */
    public static final double[] curveTable = {0.0d, 0.01d, 0.02d, 0.04d, 0.05d, 0.06d, 0.07d, 0.08d, 0.1d, 0.11d, 0.12d, 0.14d, 0.15d, 0.16d, 0.17d, 0.18d, 0.2d, 0.21d, 0.22d, 0.24d, 0.25d, 0.27d, 0.28d, 0.3d, 0.32d, 0.34d, 0.36d, 0.38d, 0.4d, 0.42d, 0.44d, 0.46d, 0.48d, 0.5d, 0.53d, 0.56d, 0.59d, 0.62d, 0.65d, 0.68d, 0.71d, 0.74d, 0.77d, 0.8d, 0.83d, 0.86d, 0.89d, 0.92d, 0.95d, 0.98d, 1.0d, 1.06d, 1.12d, 1.18d, 1.24d, 1.3d, 1.36d, 1.42d, 1.48d, 1.54d, 1.6d, 1.66d, 1.72d, 1.78d, 1.84d, 1.9d, 1.96d, 2.0d, 2.12d, 2.25d, 2.37d, 2.5d, 2.62d, 2.75d, 2.87d, 3.0d, 3.2d, 3.4d, 3.6d, 3.8d, 4.0d, 4.3d, 4.7d, 4.9d, 5.0d, 5.5d, 6.0d, 6.5d, 6.8d, 7.0d, 7.3d, 7.5d, 7.8d, 8.0d, 8.4d, 8.7d, 9.0d, 9.4d, 9.6d, 9.8d, 10.0d};

    /**
     * Returns a new bitmap holding the pixels of rect, or null when the rect is rejected or
     * createBitmap throws. The rect must start at or after (0, 0) and have positive width and
     * height. Its right and bottom must be strictly less than the bitmap's width and height, so
     * for a 100x50 bitmap Rect(10, 10, 99, 49) passes but Rect(10, 10, 100, 50) is rejected.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        try {
            if (rect.left < 0 || rect.top < 0 || rect.right >= bitmap.getWidth() || rect.bottom >= bitmap.getHeight() || rect.width() <= 0 || rect.height() <= 0) {
                rect.toString();
                return null;
            }
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            bitmapCreateBitmap.getWidth();
            bitmapCreateBitmap.getHeight();
            return bitmapCreateBitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    // Bounds of the non-transparent pixels (right and bottom inclusive), or (-1, -1, -1, -1) if there are none.
    public static Rect findContentBounds(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Reads every pixel once into a row-major array, so pixel (x, y) sits at index y *
            // width + x; this costs width * height ints of memory.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            boolean foundRight = false;
            boolean foundTop = false;
            int top = height;
            // Rows are scanned top-down for the first row with any non-transparent pixel. If there
            // is none, top stays at height, which leaves every later scan with an empty range.
            for (int y = 0; y < height && !foundTop; y++) {
                for (int x = 0; x < width; x++) {
                    if (Color.alpha(pixels[(y * width) + x]) > 0) {
                        top = y;
                        foundTop = true;
                        break;
                    }
                }
            }
            boolean foundBottom = false;
            int bottom = -1;
            // The bottom scan stops at top, so it never revisits rows already known to be fully
            // transparent.
            for (int y = height - 1; y >= top && !foundBottom; y--) {
                for (int x = 0; x < width; x++) {
                    if (Color.alpha(pixels[(y * width) + x]) > 0) {
                        bottom = y;
                        foundBottom = true;
                        break;
                    }
                }
            }
            boolean foundLeft = false;
            int left = width;
            // Columns are scanned only within rows top..bottom, because rows outside that band
            // hold no visible pixel.
            for (int x = 0; x < width && !foundLeft; x++) {
                for (int y = top; y <= bottom; y++) {
                    if (Color.alpha(pixels[(y * width) + x]) > 0) {
                        left = x;
                        foundLeft = true;
                        break;
                    }
                }
            }
            int right = -1;
            for (int x = width - 1; x >= left && !foundRight; x--) {
                for (int y = top; y <= bottom; y++) {
                    if (Color.alpha(pixels[(y * width) + x]) > 0) {
                        right = x;
                        foundRight = true;
                        break;
                    }
                }
            }
            // Any sentinel still in place means no visible pixel was found. Example: a 10x10
            // bitmap whose only non-transparent pixel is at (3, 7) gives Rect(3, 7, 3, 7), a
            // one-pixel box whose width() is 0.
            if (right == -1 || left == width || bottom == -1 || top == height) {
                return new Rect(-1, -1, -1, -1);
            }
            Rect rect = new Rect(left, top, right, bottom);
            rect.toString();
            return rect;
        } catch (Exception e) {
            // Any exception during the scan gives the same sentinel as an empty bitmap.
            e.getMessage();
            return new Rect(-1, -1, -1, -1);
        }
    }
}
