package com.bumptech.glide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zenmetor.networklibrary.VolleyErrorHelper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.res.ColorResources;

/**
 * Template pages and small shared helpers.
 * a: the extra pages of the last opened multi-page template (null when it has one page); b: the
 * time they were stored; c: the Create tab is showing, so new designs start on a blank canvas.
 */
public final class f_2 {

    public static List a;
    public static long b;
    public static boolean c;

    private f_2() {
    }

    /** Gives a filter chip the app's colours: accent when checked, light grey otherwise. */
    public static void a(Chip chip) {
        Context context = chip.getContext();
        int[][] states = {{android.R.attr.state_checked}, {}};
        chip.setChipBackgroundColor(new ColorStateList(states, new int[]{
                ContextCompat.getColor(context, ColorResources.colorAccent),
                ContextCompat.getColor(context, ColorResources.editor_chip_bg)}));
        chip.setTextColor(new ColorStateList(states, new int[]{
                ContextCompat.getColor(context, ColorResources.white),
                ContextCompat.getColor(context, ColorResources.color_title_black)}));
        chip.setCheckedIconVisible(false);
    }

    /** The readable message of a network error. */
    public static String t(VolleyError error) {
        return VolleyErrorHelper.getMessage(error);
    }

    /** A Code 128 barcode of the content, or null when it cannot be encoded. */
    public static Bitmap p(String content, int width, int height, int foreground, int background) {
        return render(content, BarcodeFormat.CODE_128, width, height, foreground, background);
    }

    /** A square QR code of the content, or null when it cannot be encoded. */
    public static Bitmap s(int size, int foreground, String content, int background) {
        return render(content, BarcodeFormat.QR_CODE, size, size, foreground, background);
    }

    private static Bitmap render(String content, BarcodeFormat format, int width, int height, int foreground, int background) {
        if (content == null || content.isEmpty()) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? foreground : background;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A copy of the bytes; null stays null. */
    public static byte[] e(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
