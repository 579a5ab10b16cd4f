/*
 * Caches a sticker cell's shimmer placeholder, thumbnail and card so StickerAdapter can size and
 * load them on each bind without repeated lookups. Unlike BackgroundViewHolder it keeps no badge
 * field.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    public final ShimmerFrameLayout shimmerContainer;
    public final ImageView thumb;
    public final CardView tagCard;

    public StickerViewHolder(View itemView) {
        super(itemView);
        shimmerContainer = itemView.findViewById(ViewIds.shimmer_view_container);
        thumb = itemView.findViewById(ViewIds.stickerThumb);
        ImageView proBadge = itemView.findViewById(ViewIds.imgProBadge);
        tagCard = itemView.findViewById(ViewIds.tagItem);
    }
}
