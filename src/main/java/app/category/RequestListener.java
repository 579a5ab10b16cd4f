package app.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameViewHolder;
import app.preview.PreviewViewHolder;
import app.quanozo.GridViewHolder;
import app.sticker.catalog.CatalogListAdapter;
import app.sticker.catalog.CatalogViewHolder;
import app.sticker.catalog.StickerCatalogAdapter;
import app.sticker.catalog.StickerCatalogViewHolder;
import app.sticker.catalog.StickerItemViewHolder;
import app.sticker.catalog.StickerPreviewViewHolder;
import app.sticker.catalog.StickerViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * One Glide listener for the thumbnails of several list rows. When the image is ready or has
 * failed, the row's loading indicator goes away: a placeholder view or progress view is hidden, a
 * shimmer stops (its thumbnail sits inside it, so the layout itself stays visible). A preview row
 * shows its error view on failure and hides it on success. The holder's type decides what is done;
 * mode is kept as the callers pass it. Both callbacks return false, so Glide still sets the
 * resource or error drawable on the target.
 */
public final class RequestListener implements com.bumptech.glide.request.RequestListener {
    public final int mode;
    public final RecyclerView.ViewHolder target;

    /** The adapter argument is not stored, so this behaves the same as the two-argument constructor. */
    public RequestListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public RequestListener(RecyclerView.ViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        finishLoading(true);
        return false;
    }

    @Override
    public final boolean onResourceReady(Object object, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        finishLoading(false);
        return false;
    }

    private void finishLoading(boolean failed) {
        RecyclerView.ViewHolder holder = this.target;
        if (holder instanceof PlaceholderViewHolder) {
            hide(((PlaceholderViewHolder) holder).view);
        } else if (holder instanceof FrameViewHolder) {
            stopShimmer(((FrameViewHolder) holder).shimmerContainer);
        } else if (holder instanceof StickerItemViewHolder) {
            stopShimmer(((StickerItemViewHolder) holder).shimmerView);
        } else if (holder instanceof StickerViewHolder) {
            stopShimmer(((StickerViewHolder) holder).shimmerView);
        } else if (holder instanceof GridViewHolder) {
            hide(((GridViewHolder) holder).progressBar);
        } else if (holder instanceof PreviewViewHolder) {
            View errorView = ((PreviewViewHolder) holder).errorView;
            if (errorView != null) errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        } else if (holder instanceof StickerPreviewViewHolder) {
            hide(((StickerPreviewViewHolder) holder).progressView);
        } else if (holder instanceof StickerCatalogViewHolder) {
            StickerCatalogAdapter.setShimmerVisible((StickerCatalogViewHolder) holder, false);
        } else if (holder instanceof CatalogViewHolder) {
            CatalogListAdapter.setShimmerVisible((CatalogViewHolder) holder, false);
        }
    }

    private static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    private static void stopShimmer(ShimmerFrameLayout shimmer) {
        if (shimmer != null) shimmer.hideShimmer();
    }
}
