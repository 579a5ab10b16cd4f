/*
 * Caches the four views a sticker-catalog card needs: the thumbnail, the shimmer, the name label,
 * and the CardView that StickerCatalogAdapter resizes and makes clickable.
 */
package app.sticker.catalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class StickerCatalogViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    /**
     * This field may be null when the layout has no shimmer_view_container; setShimmerVisible
     * guards against that.
     */
    public final ShimmerFrameLayout shimmerView;
    public final TextView nameView;
    /**
     * Looked up by stickerCardView; the adapter calls getLayoutParams on this view, so the layout
     * must contain that id.
     */
    public final CardView cardView;

    public StickerCatalogViewHolder(@NonNull View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(ViewIds.stickerThumb);
        shimmerView = itemView.findViewById(ViewIds.shimmer_view_container);
        nameView = itemView.findViewById(ViewIds.catalogName);
        cardView = itemView.findViewById(ViewIds.stickerCardView);
    }
}
