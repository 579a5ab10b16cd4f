/*
 * Holds the four child views of a frame grid card, found by id once when the holder is built.
 * MediaGridAdapter's frame mode then sizes the card, loads the thumbnail and toggles the shimmer
 * and badge through these fields without looking the views up again on each bind.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.res.ViewIds;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public final ImageView badge;
    public final ShimmerFrameLayout shimmerContainer;
    public final ImageView thumbnail;
    public final CardView tagCard;

    public FrameViewHolder(View v) {
        super(v);
        this.thumbnail = v.findViewById(ViewIds.stickerThumb);
        this.shimmerContainer = v.findViewById(ViewIds.shimmer_view_container);
        this.badge = v.findViewById(ViewIds.imgProBadge);
        this.tagCard = v.findViewById(ViewIds.tagItem);
    }
}
