/*
 * Bare holder for the refresh cell; MediaGridAdapter sets the click listener on its itemView.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RefreshViewHolder extends RecyclerView.ViewHolder {
    public RefreshViewHolder(View itemView) {
        super(itemView);
    }
}
