package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.colorpicker.GradientSpec;

/**
 * The background picked for the next new design, and small UI helpers.
 * a: a background is set; b: its type (1 colour, 2 gradient, 4 image); c: the colour; d: the
 * gradient; e: the image path; f: whether the image path is a cropped local copy; g: the selected
 * background category.
 */
public final class g_2 {

    public static boolean a;
    public static int b;
    public static int c;
    public static GradientSpec d;
    public static String e;
    public static boolean f;
    public static int g;

    private g_2() {
    }

    /** Clears the pending background. */
    public static void c() {
        a = false;
        b = 0;
        c = 0;
        d = null;
        e = null;
        f = false;
    }

    /** The colour of a colour resource. */
    public static int h(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void p(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The search suggestion words JSON from the assets, or null when it cannot be read. */
    public static String w(Context context) {
        try (InputStream in = context.getAssets().open("search_words.json")) {
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }
}
