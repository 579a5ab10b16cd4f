/*
 * Caches the views a background card uses on each bind: thumbnail, shimmer placeholder, PRO badge
 * and the card whose size BackgroundAdapter and ThumbnailLoadListener change. The lookups run once
 * per inflated view, so rebinding does no view searches.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class BackgroundViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumb;
    public final ShimmerFrameLayout shimmerContainer;
    public final ImageView proBadge;
    public final CardView tagCard;

    public BackgroundViewHolder(View itemView) {
        super(itemView);
        thumb = itemView.findViewById(ViewIds.stickerThumb);
        shimmerContainer = itemView.findViewById(ViewIds.shimmer_view_container);
        proBadge = itemView.findViewById(ViewIds.imgProBadge);
        tagCard = itemView.findViewById(ViewIds.tagItem);
    }
}
