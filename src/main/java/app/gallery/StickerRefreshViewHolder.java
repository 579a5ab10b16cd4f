/*
 * Bare holder BackgroundAdapter uses for its full-width refresh row.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class StickerRefreshViewHolder extends RecyclerView.ViewHolder {
    public StickerRefreshViewHolder(View view) {
        super(view);
    }
}
