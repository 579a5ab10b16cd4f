package app.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameViewHolder;
import app.quanozo.GridViewHolder;
import app.preview.PreviewViewHolder;
import app.sticker.catalog.CatalogListAdapter;
import app.sticker.catalog.CatalogViewHolder;
import app.sticker.catalog.StickerCatalogAdapter;
import app.sticker.catalog.StickerCatalogViewHolder;
import app.sticker.catalog.StickerItemViewHolder;
import app.sticker.catalog.StickerPreviewViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * One listener serves several view holder types. mode fixes which type target must be, and a
 * mismatch throws ClassCastException.
 */
public final class RequestListener implements com.bumptech.glide.request.RequestListener {
    public final int mode;
    public final RecyclerView.ViewHolder target;

    /**
     * The adapter argument is not stored, so this behaves the same as the two-argument
     * constructor.
     */
    public RequestListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * onLoadFailed always returns false. Modes 2 and 3 show the error view, and every other mode
     * hides its progress or loading state.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        switch (mode) {
            case 0:
                ((PlaceholderViewHolder) this.target).view.setVisibility(View.GONE);
                // Modes 0 and 1 break out to the shared return false at the end.
                break;
            case 1:
                ((FrameViewHolder) this.target).progressView.setVisibility(View.GONE);
                break;
            case 2:
                {
                    View errorView = ((GridViewHolder) this.target).errorView;
                    // Only modes 2, 5 and 6 check for a null view. The other modes assume the view
                    // exists.
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            case 3:
                ((PreviewViewHolder) this.target).errorView.setVisibility(View.VISIBLE);
                return false;
            case 4:
                StickerCatalogAdapter.setLoading((StickerCatalogViewHolder) this.target, false);
                return false;
            case 5:
                {
                    View progressView = ((StickerItemViewHolder) this.target).progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    return false;
                }
            case 6:
                {
                    View progressView = ((StickerPreviewViewHolder) this.target).progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    return false;
                }
            default:
                CatalogListAdapter.setLoading((CatalogViewHolder) this.target, false);
                return false;
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(Object object, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // This hides the progress, loading or error view for every mode, so modes 2 and 3 undo what
        // onLoadFailed shows. Returning false lets Glide set the resource on the target.
        switch (mode) {
            case 0:
                {
                    ((PlaceholderViewHolder) this.target).view.setVisibility(View.GONE);
                    return false;
                }
            case 1:
                {
                    ((FrameViewHolder) this.target).progressView.setVisibility(View.GONE);
                    return false;
                }
            case 2:
                {
                    View errorView = ((GridViewHolder) this.target).errorView;
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    return false;
                }
            case 3:
                {
                    ((PreviewViewHolder) this.target).errorView.setVisibility(View.GONE);
                    return false;
                }
            case 4:
                {
                    StickerCatalogAdapter.setLoading((StickerCatalogViewHolder) this.target, false);
                    return false;
                }
            case 5:
                {
                    View progressView = ((StickerItemViewHolder) this.target).progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    return false;
                }
            case 6:
                {
                    View progressView = ((StickerPreviewViewHolder) this.target).progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    return false;
                }
            default:
                {
                    CatalogListAdapter.setLoading((CatalogViewHolder) this.target, false);
                    return false;
                }
        }
    }

    public RequestListener(RecyclerView.ViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
