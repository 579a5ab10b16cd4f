/*
 * Drives a paged image grid in one of two modes fixed by the constructor: mode 0 shows FrameItem
 * cards and mode 1 shows BgImage stickers. Each RecyclerView override switches on that mode. A
 * null list entry becomes a full-width loading cell, and an entry whose id is -11 becomes a
 * full-width refresh cell. The constructors attach a GridSpanSizeLookup and a
 * LoadMoreScrollListener to the given RecyclerView, compute the square card size once and copy the
 * free-item ids from SessionManager. Binding then uses that size and that id set to lay out each
 * card and decide its premium badge.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LoadMoreScrollListener;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.bumptech.glide.e_2;
import com.bumptech.glide.Priority;
import com.google.android.gms.internal.ads.lq;

import app.category.RequestListener;

import app.evlenia.ItemLongClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.util.ListUtils;

import app.res.Integers;
import app.res.LayoutIds;

import app.svg.DialogUtils;
import app.svg.SvgUtils;

import app.colorpicker.ItemClickListener;

import lanrezo.SwatchViewHolder;

import app.sticker.catalog.ClickHandler;
import app.sticker.catalog.RetryViewHolder;
import app.sticker.catalog.StickerItemViewHolder;

import app.callbacks.SearchQueryCallback;
import app.listeners.StickerScrollListener;

public final class MediaGridAdapter extends RecyclerView.Adapter {
    public final lq imageLoader;
    /**
     * Paging state, which the constructors set to no load in flight, more pages expected and page
     * 1.
     */
    public boolean isLoading;
    public boolean hasMore;
    public int nextPage = 1;
    public ArrayList items;
    /**
     * Side length in pixels of each square card. A value of 0 means it was never computed, and
     * binding then leaves the card at its inflated size.
     */
    public float spinnerWidth = 0.0f;
    public int spanCount = 1;
    /**
     * Mode set by the constructor: 0 for frames, 1 for stickers. Every override below branches on
     * it, and because it is final it cannot change after construction.
     */
    public final int viewType;

    /**
     * When true, the premium badge is hidden for every item in both modes.
     */
    public boolean allUnlocked = false;
    public Fragment fragment;
    /**
     * Ids, stored as strings, of premium items that show no badge. They are matched against
     * String.valueOf of each item's id.
     */
    public HashSet freeStickerIds = new HashSet<>();
    public StickerScrollListener listener;
    public SearchQueryCallback loadMoreListener;
    /** Click and long-click callback: a FrameItemListener for frame grids, a BackgroundSelectionCallback for sticker grids. */
    public Object callback;

    /**
     * Frame-mode constructor. Java overload resolution picks it over the Activity overload
     * whenever the argument's static type is FragmentActivity, because that type is more specific.
     */
    public MediaGridAdapter(FragmentActivity activity, RecyclerView recyclerView, lq imageLoader, ArrayList items) {
        super();
        viewType = 0;
        allUnlocked = false;
        isLoading = false;
        hasMore = true;
        this.imageLoader = imageLoader;
        // The caller's list is kept by reference, so later changes to it show in the grid once the
        // adapter is notified.
        this.items = items;
        // Stable ids make RecyclerView rely on getItemId to track each entry across changes.
        setHasStableIds(true);
        if (recyclerView != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (gridLayoutManager != null) {
                // Span rule 0 widens the loading (type 1) and refresh (type 2) cells to the full
                // row.
                gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager, 0));
            }
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(3, this));
        }
        // Same sizing as computeItemSize. spinnerWidth stays 0 if the context is unusable or the
        // width value is not positive.
        if (DialogUtils.isContextUsable(activity)) {
            float screenWidth = e_2.l(activity);
            float scale = e_2.k(activity);
            if (!(screenWidth <= 0.0f)) {
                int integer = activity.getResources().getInteger(Integers.sticker_grid_span_count);
                float horizontalPadding = DialogUtils.isTablet(activity) ? 48.0f : 32.0f;
                this.spinnerWidth = (screenWidth - (horizontalPadding * scale)) / integer;
            }
        }
        // The set is a copy of SessionManager's current ids, so ids added there later are not seen
        // by this adapter.
        this.freeStickerIds = new HashSet<>();
        String[] stickerFreeIds = SessionManager.getInstance().getStickerFreeIds();
        if (stickerFreeIds != null && stickerFreeIds.length > 0) {
            this.freeStickerIds.addAll(Arrays.asList(stickerFreeIds));
        }
    }

    /**
     * Sticker-mode constructor, chosen when the argument's static type is Activity and not
     * FragmentActivity.
     */
    public MediaGridAdapter(Activity activity, RecyclerView recyclerView, lq imageLoader, ArrayList items) {
        super();
        viewType = 1;
        isLoading = false;
        hasMore = true;
        this.imageLoader = imageLoader;
        this.items = items;
        setHasStableIds(true);
        if (recyclerView != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (gridLayoutManager != null) {
                // Code 3 has no case of its own in GridSpanSizeLookup. It falls into the default
                // branch, which applies the same MediaGridAdapter rule as code 0.
                gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager, 3));
            }
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(4, this));
        }
        computeItemSize(activity);
        this.freeStickerIds = new HashSet<>();
        String[] stickerFreeIds = SessionManager.getInstance().getStickerFreeIds();
        if (stickerFreeIds != null && stickerFreeIds.length > 0) {
            this.freeStickerIds.addAll(Arrays.asList(stickerFreeIds));
        }
    }

    /**
     * Accepts holders whose layout has no shimmer view. Hiding uses GONE, so the hidden shimmer
     * takes no space.
     */
    public static void setShimmerVisible(StickerItemViewHolder holder, boolean visible) {
        View shimmerContainer = holder.shimmerView;
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Prefers the SVG source, then the compressed image, then the original.
    public static String getImageUrl(BgImage image) {
        // The SVG source counts only when it is non-blank after trimming, while the compressed URL
        // only needs to be non-empty. The original URL is returned even when it is null.
        if (image.isSvg() && image.getSvgImage() != null && !image.getSvgImage().trim().isEmpty()) {
            return image.getSvgImage();
        }
        if (image.getCompressedImg() != null && !image.getCompressedImg().isEmpty()) {
            return image.getCompressedImg();
        }
        return image.getOriginalImg();
    }

    // Sizes each grid cell from the screen width, the side padding and the span count.
    public void computeItemSize(Activity activity) {
        if (DialogUtils.isContextUsable(activity)) {
            float screenWidth = e_2.l(activity);
            float scale = e_2.k(activity);
            // A non-positive width leaves spinnerWidth at its previous value, which is 0 if it was
            // never set.
            if (!(screenWidth <= 0.0f)) {
                int integer = activity.getResources().getInteger(Integers.sticker_grid_span_count);
                float horizontalPadding = DialogUtils.isTablet(activity) ? 48.0f : 32.0f;
                // Example: a width value of 1080, a scale of 3, phone padding 32 and a span count
                // of 3 give (1080 - 96) / 3 = 328 pixels. On a tablet, 48 * 3 = 144 gives 312.
                this.spinnerWidth = (screenWidth - (horizontalPadding * scale)) / integer;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Frame mode treats a null list as empty; sticker mode requires items to be non-null.
        switch (viewType) {
            case 0: {
                ArrayList list = this.items;
                return list != null ? list.size() : 0;
            }
            default: {
                return this.items.size();
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (viewType) {
            case 0: {
                // Null placeholder entries have no id of their own and get -1.
                FrameItem item = (FrameItem) this.items.get(position);
                if (item != null) {
                    return item.id;
                }
                return -1L;
            }
            default: {
                BgImage imageItem = (BgImage) this.items.get(position);
                if (imageItem != null && imageItem.getImgId() != null) {
                    // The image id is narrowed to int and then widened back to long.
                    return imageItem.getImgId().intValue();
                }
                return -1L;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry is the loading placeholder (type 1), id -11 marks the refresh entry (type
        // 2), and any other entry is a normal card (type 0). These codes must stay in step with
        // onCreateViewHolder and GridSpanSizeLookup.
        switch (viewType) {
            case 0: {
                FrameItem frameItem = (FrameItem) this.items.get(position);
                if (frameItem == null) {
                    return 1;
                }
                return frameItem.id == -11 ? 2 : 0;
            }
            default: {
                BgImage imageItem = (BgImage) this.items.get(position);
                if (imageItem == null) {
                    return 1;
                }
                // getImgId can be null, so it is checked before the comparison with -11.
                if (imageItem.getImgId() != null && imageItem.getImgId().intValue() == -11) {
                    return 2;
                }
                return 0;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (this.viewType) {
            case 0: {
                String imagePath;
                if (holder instanceof FrameViewHolder) {
                    FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // No null check is needed because null entries map to type 1 and a
                    // SwatchViewHolder, so they never reach this branch.
                    FrameItem frameItem = (FrameItem) this.items.get(position);
                    // Forces the card into a square of the precomputed side. This is skipped while
                    // spinnerWidth is 0.
                    float f2 = this.spinnerWidth;
                    if (f2 > 0.0f) {
                        View frameView = frameViewHolder.tagCard;
                        frameView.getLayoutParams().width = (int) f2;
                        frameView.getLayoutParams().height = (int) f2;
                        frameView.requestLayout();
                    }
                    // Uses the thumbnail first, then the full frame image. An empty string counts
                    // as missing, and if both are missing imagePath stays null.
                    String thumbUrl = frameItem.thumbnailUrl;
                    if (thumbUrl != null && !thumbUrl.isEmpty()) {
                        imagePath = frameItem.thumbnailUrl;
                    } else {
                        String frameUrl = frameItem.frameImageUrl;
                        imagePath = (frameUrl != null && !frameUrl.isEmpty()) ? frameItem.frameImageUrl : null;
                    }
                    // The shimmer is shown before the load starts. With no image path, no load
                    // starts and the shimmer stays visible.
                    View shimmer = frameViewHolder.shimmerContainer;
                    if (shimmer != null) {
                        shimmer.setVisibility(View.VISIBLE);
                    }
                    if (imagePath != null) {
                        // Anything thrown while starting the load is caught, so one bad entry
                        // cannot break binding of the rest of the grid. The shimmer is left as it
                        // is.
                        try {
                            lq loggedGlide = this.imageLoader;
                            ImageView imageView = frameViewHolder.thumbnail;
                            RequestListener requestListener = new RequestListener(frameViewHolder, 2);
                            Priority priority = Priority.NORMAL;
                            loggedGlide.getClass();
                            lq.m(imageView, imagePath, requestListener, priority);
                        } catch (Throwable th) {
                        }
                    }
                    ImageView badge = frameViewHolder.badge;
                    // Example: allUnlocked false, isPremium true and id 7 not in freeStickerIds
                    // shows the badge (VISIBLE is 0). If "7" is in the set, the badge is hidden
                    // (GONE is 8).
                    boolean isLocked = (!this.allUnlocked && frameItem.isPremium) && !this.freeStickerIds.contains(String.valueOf(frameItem.id));
                    badge.setVisibility(isLocked ? 0 : 8);
                    // Listeners are rebuilt on every bind because a recycled holder may now show a
                    // different item.
                    frameViewHolder.itemView.setOnClickListener(new ItemClickListener(this, 2, frameViewHolder));
                    frameViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, frameViewHolder, 1));
                } else if (holder instanceof RefreshViewHolder) {
                    // The refresh cell shows no item data, so it only needs a click listener.
                    holder.itemView.setOnClickListener(new SwitchClickListener(22, this));
                }
                break;
            }
            default: {
                if (holder instanceof StickerItemViewHolder) {
                    final StickerItemViewHolder stickerItemViewHolder = (StickerItemViewHolder) holder;
                    ImageView imageView2 = stickerItemViewHolder.thumbnail;
                    // As in frame mode, null entries never reach this branch because they are
                    // bound as loading cells.
                    BgImage stickerItem = (BgImage) this.items.get(position);
                    float f3 = this.spinnerWidth;
                    if (f3 > 0.0f) {
                        View cardView = stickerItemViewHolder.cardView;
                        cardView.getLayoutParams().width = (int) f3;
                        cardView.getLayoutParams().height = (int) f3;
                        cardView.requestLayout();
                    }
                    String thumbUrl = stickerItem.getThumbnailImg();
                    // Falls back from thumbnail to compressed to original, treating text that is
                    // blank after trimming as missing. The order differs from getImageUrl.
                    if (thumbUrl == null || thumbUrl.trim().isEmpty()) {
                        String compressed = stickerItem.getCompressedImg();
                        if (compressed == null || compressed.trim().isEmpty()) {
                            String original = stickerItem.getOriginalImg();
                            thumbUrl = (original == null || original.trim().isEmpty()) ? null : stickerItem.getOriginalImg();
                        } else {
                            thumbUrl = stickerItem.getCompressedImg();
                        }
                    }
                    // SVG stickers skip the URL path: the shimmer is hidden, any drawable is
                    // cleared, and the SVG source goes to SvgUtils. onViewAttachedToWindow repeats
                    // the SVG load after a detach.
                    if (stickerItem.isSvg()) {
                        MediaGridAdapter.setShimmerVisible(stickerItemViewHolder, false);
                        imageView2.setImageDrawable(null);
                        SvgUtils.loadThumbnail(imageView2, stickerItem.getSvgImage());
                    } else {
                        // Runs first because a recycled holder may last have shown an SVG sticker.
                        SvgUtils.clearThumbnail(imageView2);
                        if (thumbUrl == null || thumbUrl.trim().isEmpty()) {
                            MediaGridAdapter.setShimmerVisible(stickerItemViewHolder, false);
                        } else {
                            MediaGridAdapter.setShimmerVisible(stickerItemViewHolder, true);
                            try {
                                lq loggedGlide2 = this.imageLoader;
                                RequestListener requestListener2 = new RequestListener(stickerItemViewHolder, 6);
                                Priority priority2 = Priority.NORMAL;
                                loggedGlide2.getClass();
                                lq.m(imageView2, thumbUrl, requestListener2, priority2);
                            } catch (Throwable th2) {
                                // If starting the load throws, the shimmer is hidden so the cell
                                // does not keep animating.
                                MediaGridAdapter.setShimmerVisible(stickerItemViewHolder, false);
                            }
                        }
                    }
                    ImageView proBadge = stickerItemViewHolder.proBadge;
                    // The sticker counts as unlocked if SessionManager records the ad-free
                    // purchase or allUnlocked is set.
                    boolean isUnlocked = SessionManager.getInstance().isAdFreePurchased();
                    if (!isUnlocked) {
                        isUnlocked = this.allUnlocked;
                    }
                    // Example: not unlocked, getIsFree 0 and image id 42 with "42" in
                    // freeStickerIds hides the badge. getIsFree 1 hides the badge whatever the set
                    // holds.
                    boolean isLocked2 = (isUnlocked || stickerItem.getIsFree().intValue() == 1) ? false : !this.freeStickerIds.contains(String.valueOf(stickerItem.getImgId()));
                    proBadge.setVisibility(isLocked2 ? 0 : 8);
                    stickerItemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, 10, stickerItemViewHolder));
                    stickerItemViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, stickerItemViewHolder, 3));
                } else if (holder instanceof RetryViewHolder) {
                    holder.itemView.setOnClickListener(new ClickHandler(this, 1));
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Frames inflate card_frame_dark and stickers inflate card_sticker. Both modes use
        // view_loading_item for type 1 and view_refresh_item for type 2, but with different
        // refresh holder classes. Any other type throws IllegalArgumentException.
        switch (this.viewType) {
            case 0: {
                LayoutInflater from = LayoutInflater.from(parent.getContext());
                switch (viewType) {
                    case 0:
                        return new FrameViewHolder(from.inflate(LayoutIds.card_frame_dark, parent, false));
                    case 1:
                        return new SwatchViewHolder(from.inflate(LayoutIds.view_loading_item, parent, false));
                    case 2:
                        return new RefreshViewHolder(from.inflate(LayoutIds.view_refresh_item, parent, false));
                }
                throw new IllegalArgumentException(ListUtils.join(viewType, "Unknown viewType "));
            }
            default: {
                LayoutInflater from2 = LayoutInflater.from(parent.getContext());
                switch (viewType) {
                    case 0:
                        return new StickerItemViewHolder(from2.inflate(LayoutIds.card_sticker, parent, false));
                    case 1:
                        return new SwatchViewHolder(from2.inflate(LayoutIds.view_loading_item, parent, false));
                    case 2:
                        return new RetryViewHolder(from2.inflate(LayoutIds.view_refresh_item, parent, false));
                }
                throw new IllegalArgumentException(ListUtils.join(viewType, "Unknown viewType "));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only sticker mode acts here: an SVG thumbnail cleared on detach is drawn again when the
        // view comes back on screen.
        if (this.viewType == 1 && holder instanceof StickerItemViewHolder) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a list entry, so there is nothing
            // to reload.
            if (position != RecyclerView.NO_POSITION) {
                BgImage stickerItem = (BgImage) this.items.get(position);
                if (stickerItem != null && stickerItem.isSvg()) {
                    SvgUtils.loadThumbnail(((StickerItemViewHolder) holder).thumbnail, stickerItem.getSvgImage());
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        switch (this.viewType) {
            // Clearing the SVG thumbnail when the view leaves the screen pairs with the reload in
            // onViewAttachedToWindow.
            case 1: {
                super.onViewDetachedFromWindow(holder);
                if (holder instanceof StickerItemViewHolder) {
                    SvgUtils.clearThumbnail(((StickerItemViewHolder) holder).thumbnail);
                }
                break;
            }
            default:
                super.onViewDetachedFromWindow(holder);
                break;
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.viewType) {
            case 0: {
                super.onViewRecycled(holder);
                if (holder instanceof FrameViewHolder) {
                    ImageView imageView = ((FrameViewHolder) holder).thumbnail;
                    lq loggedGlide = this.imageLoader;
                    loggedGlide.getClass();
                    lq.d(imageView);
                }
                break;
            }
            default: {
                super.onViewRecycled(holder);
                // A recycled sticker holder is reset in three steps: its thumbnail view is passed
                // to lq.d, its SVG thumbnail is cleared and its shimmer is hidden.
                // onBindViewHolder then starts from a blank cell.
                if (holder instanceof StickerItemViewHolder) {
                    StickerItemViewHolder stickerItemViewHolder = (StickerItemViewHolder) holder;
                    ImageView imageView2 = stickerItemViewHolder.thumbnail;
                    lq loggedGlide2 = this.imageLoader;
                    loggedGlide2.getClass();
                    lq.d(imageView2);
                    SvgUtils.clearThumbnail(imageView2);
                    MediaGridAdapter.setShimmerVisible(stickerItemViewHolder, false);
                }
                break;
            }
        }
    }
}
