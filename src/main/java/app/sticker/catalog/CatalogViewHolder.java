/*
 * Holds the thumbnail, shimmer container and name label of one catalog card, so CatalogListAdapter
 * binds each row without repeating view lookups.
 */
package app.sticker.catalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class CatalogViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    /**
     * This field may be null if the inflated layout lacks shimmer_view_container;
     * CatalogListAdapter.setShimmerVisible checks for that.
     */
    public final ShimmerFrameLayout shimmerView;
    public final TextView nameView;

    public CatalogViewHolder(@NonNull View itemView) {
        super(itemView);
        this.thumbnail = itemView.findViewById(ViewIds.stickerThumb);
        this.shimmerView = itemView.findViewById(ViewIds.shimmer_view_container);
        this.nameView = itemView.findViewById(ViewIds.catalogName);
    }
}
