/*
 * Shows a Material Snackbar with a flat background colour and styled message text. showOkSnackbar
 * is a preset with the green background, light-green text and an "OK" prefix. Any failure while
 * building or showing is swallowed.
 */
package app.svg;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;


public abstract class SnackbarHelper {
    // ── Backgrounds ───────────────────────────────────────────────────────
    public static final int colorBackgroundRed   = Color.parseColor("#2E1A1A");
    public static final int colorBackgroundGreen = Color.parseColor("#1B3226");

    // ── Text colours ──────────────────────────────────────────────────────
    public static final int colorErrorText    = Color.parseColor("#FF8888");
    public static final int colorSuccessText  = Color.parseColor("#7EFFC0");

    static {
        // Colours parsed but not kept
        Color.parseColor("#0F1C35");
        Color.parseColor("#A8C4FF");
    }

    public static void showSnackbar(View view,
                                   String message,
                                   int backgroundColor,
                                   int textColor,
                                   int duration) {
        try {
            Snackbar snackbar = Snackbar.make(view, message, duration);

            // Style the Snackbar layout
            View layout = snackbar.getView();
            // The tint list is cleared first so the Material background tint cannot override the
            // plain colour set next.
            layout.setBackgroundTintList(null);
            layout.setBackgroundColor(backgroundColor);

            // Style the text
            TextView tv = (TextView) layout.findViewById(com.google.android.material.R.id.snackbar_text);
            // Text is styled only when the standard snackbar_text view is found. Size 14 is in sp,
            // and at most 3 lines show.
            if (tv != null) {
                tv.setTextColor(textColor);
                tv.setTextSize(14);
                tv.setMaxLines(3);
            }

            snackbar.show();

        } catch (Exception e) {}
    }

    public static void showOkSnackbar(View view, String message) {
        // Duration -1 is Snackbar.LENGTH_SHORT. The message becomes "OK  " plus the text, with the
        // two spaces kept.
        showSnackbar(view,
                "OK  ".concat(message),
                colorBackgroundGreen,
                colorSuccessText,
                -1);
    }
}
