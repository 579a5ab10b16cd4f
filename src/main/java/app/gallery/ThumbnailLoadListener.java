/*
 * Glide request listener for background cards. On success it resizes the card to the decoded
 * drawable's aspect ratio at the width captured when the card was bound, and hides the shimmer; on
 * failure it leaves the shimmer showing. Both callbacks return false, so Glide still delivers the
 * result or error to its target.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailLoadListener implements RequestListener {

    public final BackgroundViewHolder holder;   // the view this load targets
    public final int targetWidth;                // card width captured at bind time

    public ThumbnailLoadListener(BackgroundViewHolder holder, int targetWidth) {
        this.holder = holder;
        this.targetWidth = targetWidth;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Keep showing the shimmer placeholder if load fails
        View shimmer = holder.shimmerContainer;
        if (shimmer != null) {
            shimmer.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast assumes the request was made for a Drawable.
        android.graphics.drawable.Drawable drawable = (android.graphics.drawable.Drawable) resource;

        int srcW = drawable.getIntrinsicWidth();
        int srcH = drawable.getIntrinsicHeight();

        int targetWidth = this.targetWidth;

        // Adjust the card height to match the image's real aspect ratio:
        // cardHeight = cardWidth * (srcH / srcW)
        if (srcW > 0 && srcH > 0 && targetWidth > 0) {
            View card = holder.tagCard;
            if (card != null) {
                ViewGroup.LayoutParams cardLP = card.getLayoutParams();
                if (cardLP != null) {
                    int newHeight = Math.round(targetWidth * srcH / (float) srcW);
                    newHeight = Math.max(1, newHeight);
                    // Only requests layout when the height changes, so an item already sized
                    // correctly at bind causes no extra pass.
                    if (cardLP.height != newHeight) {
                        cardLP.height = newHeight;
                        card.requestLayout();
                    }
                }
            }
        }

        View shimmer = holder.shimmerContainer;
        if (shimmer != null) {
            shimmer.setVisibility(View.GONE);
        }
        return false;
    }
}
