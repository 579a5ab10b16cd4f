/*
 * Caches the thumbnail, shimmer, pro badge and card views for one sticker cell. Its lookups match
 * those of StickerViewHolder, including finding the card by tagItem.
 */
package app.sticker.catalog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class StickerItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    /**
     * This field may be null when the layout lacks shimmer_view_container, so callers must check
     * before using it.
     */
    public final ShimmerFrameLayout shimmerView;
    public final ImageView proBadge;
    public final CardView cardView;
    public StickerItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.thumbnail = itemView.findViewById(ViewIds.stickerThumb);
        this.shimmerView = itemView.findViewById(ViewIds.shimmer_view_container);
        this.proBadge = itemView.findViewById(ViewIds.imgProBadge);
        this.cardView = itemView.findViewById(ViewIds.tagItem);
    }
}
