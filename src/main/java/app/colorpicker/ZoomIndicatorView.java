/*
 * Builds a rounded, translucent dark pill with two labels laid out side by side and right-aligned:
 * the percentage, which setZoom rewrites, and a yellow reset label wired to the caller's listener.
 * The constructor shows 100% until the first setZoom call.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.view.ZoomButton;

import app.res.StringIds;

import java.util.Locale;

/**
 * Strip shown behind the zoom button while zoom is on: the current zoom in percent and a reset
 * word that runs the given click listener.
 */
public final class ZoomIndicatorView extends LinearLayout {
    public final ZoomButton owner;
    public final TextView zoomText;
    public final TextView resetText;

    public ZoomIndicatorView(ZoomButton owner, Context context, View.OnClickListener resetListener) {
        super(context);
        this.owner = owner;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Eight density-independent pixels turned into physical pixels and rounded, e.g. 16 on a
        // density-2 screen; reused for the strip's side padding, the percentage label's padding
        // and, doubled, the corner radius.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC222222);
        bg.setCornerRadius(pad * 2);
        setBackground(bg);
        zoomText = new TextView(context);
        zoomText.setTextColor(Color.WHITE);
        zoomText.setPadding(pad, 0, pad, 0);
        resetText = new TextView(context);
        resetText.setTextColor(0xFFFFD54F);
        resetText.setText(StringIds.action_reset);
        resetText.setOnClickListener(resetListener);
        addView(zoomText);
        addView(resetText);
        // Fills the label at once, so it never shows empty before the first zoom update.
        setZoom(1f);
    }

    /** Shows factor as a percentage, e.g. 1.5 as "150%". */
    public void setZoom(float factor) {
        // Locale.US keeps ASCII digits on any device locale, and Math.round gives the nearest
        // whole percent, so 1.234 shows as "123%".
        zoomText.setText(String.format(Locale.US, "%d%%", Math.round(factor * 100)));
    }
}
