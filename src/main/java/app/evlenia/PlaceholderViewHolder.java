package app.evlenia;

import android.view.View;

import androidx.recyclerview.widget.g2_2;

/**
 * Has no bound fields; the row view is used as given.
 */
public final class PlaceholderViewHolder extends g2_2 {
    public PlaceholderViewHolder(View v) {
        super(v);
    }
}
