package app.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers of the editor tools: dp to pixels, image sizes and sampled decoding, crop-rect
 * flips, arrow geometry, and the PNG files that drawn shapes are saved to. Several names serve the
 * same job because different tools call it under different names.
 */
public final class BitmapCropper {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPixels(float dp) {
        return dpToPx(dp);
    }

    public static float toPixels(float dp) {
        return dpToPx(dp);
    }

    public static float pixelsFor(float dp) {
        return dpToPx(dp);
    }

    /** The point length * factor beyond to, on the line from from through to. */
    public static PointF extendPoint(PointF from, PointF to, float factor, float length) {
        float dx = to.x - from.x, dy = to.y - from.y;
        float d = (float) Math.hypot(dx, dy);
        if (d == 0f) {
            return new PointF(to.x, to.y);
        }
        float k = length * factor / d;
        return new PointF(to.x + dx * k, to.y + dy * k);
    }

    /** p turned by degrees around center. */
    public static PointF rotatePoint(PointF p, PointF center, float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        float dx = p.x - center.x, dy = p.y - center.y;
        return new PointF(center.x + dx * cos - dy * sin, center.y + dx * sin + dy * cos);
    }

    /** For a horizontal or vertical line from a to b, puts p exactly on the perpendicular through b. */
    public static void snapPoint(PointF p, PointF a, PointF b) {
        if (a.y == b.y) {
            p.x = b.x;
        } else if (a.x == b.x) {
            p.y = b.y;
        }
    }

    public static int[] readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getFileImageSize(String path) {
        return readImageSize(path);
    }

    /** Size of an image in the assets, or {0, 0} when it cannot be read. */
    public static int[] readImageSize(Context context, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getAssets().open(assetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new int[]{0, 0};
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getAssetImageSize(Context context, String assetPath) {
        return readImageSize(context, assetPath);
    }

    /** The largest power of two that keeps the decoded image at least maxWidth by maxHeight. */
    public static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0 && width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static int computeScale(int width, int height, int maxWidth, int maxHeight) {
        return calculateInSampleSize(width, height, maxWidth, maxHeight);
    }

    public static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
        return calculateInSampleSize(width, height, maxWidth, maxHeight);
    }

    public static Bitmap decodeFile(int inSampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes path with the sample size and turns or mirrors it as its EXIF orientation says. */
    public static Bitmap applyExifOrientation(int inSampleSize, String path) throws IOException {
        Bitmap bitmap = decodeFile(inSampleSize, path);
        if (bitmap == null) {
            return null;
        }
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: m.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: m.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: m.postRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: m.postScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: m.postRotate(90); m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: m.postRotate(270); m.postScale(-1, 1); break;
            default: return bitmap;
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    /** Mirrors a crop rect given in percent (0..100) of the image. */
    public static void applyFlips(RectF rect, boolean flipHorizontal, boolean flipVertical) {
        if (flipHorizontal) {
            float left = rect.left;
            rect.left = 100f - rect.right;
            rect.right = 100f - left;
        }
        if (flipVertical) {
            float top = rect.top;
            rect.top = 100f - rect.bottom;
            rect.bottom = 100f - top;
        }
    }

    public static void constrainCrop(RectF rect, boolean flipHorizontal, boolean flipVertical) {
        applyFlips(rect, flipHorizontal, flipVertical);
    }

    /** A new name for a saved drawing: the prefix and the current time, without extension. */
    public static String generateFileName(String prefix) {
        return prefix + "_" + System.currentTimeMillis();
    }

    public static String createFileName(String prefix) {
        return generateFileName(prefix);
    }

    public static String createTempFileName(String prefix) {
        return generateFileName(prefix);
    }

    public static String tempFileName(String prefix) {
        return generateFileName(prefix);
    }

    public static String generateName(String prefix) {
        return generateFileName(prefix);
    }

    /** The PNG file for name in the app's "drawings" folder; the design keeps pointing at it. */
    public static File createFile(Context context, String name) {
        File dir = new File(context.getFilesDir(), "drawings");
        dir.mkdirs();
        return new File(dir, name + ".png");
    }

    public static File createTempFile(Context context, String name) {
        return createFile(context, name);
    }

    public static File tempFile(Context context, String name) {
        return createFile(context, name);
    }

    public static File getTempFile(Context context, String name) {
        return createFile(context, name);
    }

    /** Writes bitmap to file as PNG; false when the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
