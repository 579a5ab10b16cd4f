/*
 * RecyclerView row holder with thumbnail and title fields that the constructor leaves null until
 * assigned.
 */
package app.seldara;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PosterViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView title;

    public PosterViewHolder(View view) {
        super(view);
    }
}
