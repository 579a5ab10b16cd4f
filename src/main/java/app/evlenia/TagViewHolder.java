package app.evlenia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.g2_2;

/**
 * ViewHolder holding a title and its container.
 */

public final class TagViewHolder extends g2_2 {

    /**
     * The constructor leaves both fields null; the creator of the holder assigns them.
     */
    public TextView title;
    public LinearLayout container;

    public TagViewHolder(View view) {
        super(view);
    }
}
