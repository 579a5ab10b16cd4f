/*
 * RecyclerView holder that only wraps the given view and keeps no child view references.
 */
package app.evlenia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View v) {
        super(v);
    }
}
