/*
 * Bare holder for a refresh row; it keeps only the inflated view.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BackgroundRefreshViewHolder extends RecyclerView.ViewHolder {
    public BackgroundRefreshViewHolder(View itemView) {
        super(itemView);
    }
}
