package app.loading;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.gallery.StickerViewHolder;

/**
 * Outcome of a sticker thumbnail load in the background search grid: the shimmer stops once the
 * image is there; after a failure it keeps running as the placeholder.
 */
public final class ShimmerLoadListener implements RequestListener {
    public final StickerViewHolder holder;
    public final int mode;

    public ShimmerLoadListener(StickerViewHolder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The thumbnail sits inside the shimmer layout, so only the effect is stopped.
        holder.shimmerContainer.stopShimmer();
        holder.shimmerContainer.hideShimmer();
        return false;
    }
}
