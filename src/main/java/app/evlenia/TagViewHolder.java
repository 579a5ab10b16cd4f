/*
 * RecyclerView holder exposing a title text view and a linear layout container; the constructor
 * assigns neither, so both stay null until set.
 */
package app.evlenia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder holding a title and its container.
 */

public final class TagViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public LinearLayout container;

    public TagViewHolder(View view) {
        super(view);
    }
}
