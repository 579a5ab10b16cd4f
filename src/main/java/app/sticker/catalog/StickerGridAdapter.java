/*
 * Feeds a sticker grid from a list of BgImage entries in which special rows are encoded in the
 * data. A null entry becomes a loading row, and image ids -11, -5 and -21 become refresh, title
 * and latest-collection rows; anything else is a sticker card. The constructor computes a square
 * cell size and, given a RecyclerView with a GridLayoutManager, installs a GridSpanSizeLookup and
 * a GridScrollListener tied to this adapter. The latest-collection row nests a horizontal
 * CatalogListAdapter over latestItems whose clickListener is this adapter, and onItemClicked
 * forwards to selectionListener. Attach, detach and recycle hooks clear and restore thumbnails, so
 * a reused holder does not show a previous sticker's image.
 */
package app.sticker.catalog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.bumptech.glide.Priority;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.measurement.a2_2;

import app.adapter.GridSpanSizeLookup;
import app.gallery.ItemLongClickListener;
import app.category.RequestListener;
import app.res.LayoutIds;
import app.res.StringIds;
import app.sticker.callbacks.SearchStickerCallbacks;
import app.sticker.callbacks.SearchStickerUiCallbacks;
import app.sticker.listeners.StickerItemListener;
import app.svg.DialogUtils;
import app.svg.SvgUtils;
import app.util.ListUtils;
import app.scroll.GridScrollListener;
import lanrezo.SwatchViewHolder;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StickerGridAdapter extends RecyclerView.Adapter implements StickerItemListener {
    // View types
    private static final int DATA_ITEM = 0;
    private static final int LOAD_ITEM = 1;
    private static final int REFRESH = 2;
    /**
     * The view-type values are 0, 1, 2, 5 and 6; onCreateViewHolder throws for any other value.
     */
    private static final int TITLE = 5;
    private static final int TAGS = 6;

    // Placeholder image ids that mark special rows
    private static final int REFRESH_ID = -11;
    /**
     * These ids must not collide with real image ids, or a sticker would be rendered as a special
     * row.
     */
    private static final int TITLE_ID = -5;
    private static final int TAG_ID = -21;

    // Title kinds
    private static final int GRAPHIC_STICKER = 1;
    private static final int SHAPE_STICKER = 2;
    private static final int TEXT_ART_STICKER = 3;

    /**
     * Held weakly, and every use re-reads the reference and checks it before touching the
     * activity.
     */
    public final WeakReference<Activity> activityRef;
    public final List items;
    /**
     * Backing list for the nested horizontal row; a null argument becomes an empty list, and that
     * row then binds nothing.
     */
    public final List latestItems;
    public final lq imageLoader;
    public SearchStickerCallbacks callback;
    public float itemWidth;
    public float itemHeight;
    public boolean hasMore = true;
    public boolean isRefreshing = false;
    public int currentType = GRAPHIC_STICKER;
    /**
     * Chooses the title row's string in onBindViewHolder: 1 for graphics, 2 for shape, 3 for text
     * art, and an empty text for any other value.
     */
    public final int titleType;
    public SearchStickerUiCallbacks uiCallback;
    public SearchStickerUiCallbacks selectionListener;
    public SearchStickerFragment searchFragment;

    public StickerGridAdapter(final FragmentActivity activity, final RecyclerView recyclerView, @NonNull final lq imageLoader, final ArrayList items, final ArrayList latestItems, final int titleType) {
        this.activityRef = new WeakReference<>(activity);
        this.imageLoader = imageLoader;
        this.items = items == null ? new ArrayList<>() : items;
        this.latestItems = latestItems == null ? new ArrayList<>() : latestItems;
        this.titleType = titleType;
        computeItemSize();
        if (recyclerView != null) {
            // The cast assumes a GridLayoutManager, and any other manager throws
            // ClassCastException; without a RecyclerView or a manager, no span lookup or scroll
            // listener is installed.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, layoutManager, 2));
                recyclerView.addOnScrollListener(new GridScrollListener(this, layoutManager, 0));
            }
        }
    }
    /**
     * Implements StickerItemListener for the nested CatalogListAdapter by passing page, type and
     * query on to selectionListener; a null selectionListener drops the call.
     */
    @Override
    public void onItemClicked(int page, int type, @NonNull String query) {
        if (selectionListener != null) {
            selectionListener.onItemClicked(page, type, query);
        }
    }

    public final void computeItemSize() {
        final Activity activity = activityRef.get();
        // Returns early on an unusable activity or a non-positive width, keeping the previous
        // size.
        if (!DialogUtils.isContextUsable(activity)) return;

        final float screenWidth = com.bumptech.glide.e_2.l(activity);
        final float screenHeight = com.bumptech.glide.e_2.k(activity);
        if (screenWidth <= 0) return;

        final boolean isTablet = DialogUtils.isTablet(activity);
        final boolean isLandscape = DialogUtils.isLandscape(activity);
        // Landscape phones share the tablet value 48. Columns run 3 on portrait phones, 5 on
        // landscape phones and portrait tablets, and 6 on landscape tablets; for example, a
        // portrait phone passes (32, height, width, 3) to a2_2.e.
        final float dimens = (isTablet || isLandscape) ? 48 : 32;
        final float columns = isTablet ? (isLandscape ? 6 : 5) : (isLandscape ? 5 : 3);

        final float itemSize = a2_2.e(dimens, screenHeight, screenWidth, columns);

        itemWidth = itemSize;
        itemHeight = itemSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The null check must come first, since loading rows are stored as null entries.
        final var sticker = (BgImage) items.get(position);

        if (sticker == null) return LOAD_ITEM;

        final Integer stickerId = sticker.getImgId();
        final boolean isRefreshAction = stickerId != null && stickerId.equals(REFRESH_ID);
        final boolean isTitleItem = stickerId != null && stickerId.equals(TITLE_ID);
        final boolean isTagResult = stickerId != null && stickerId.equals(TAG_ID);

        // Precedence is refresh, title, tag, then data; an entry with a null image id counts as a
        // data item.
        return isRefreshAction ? REFRESH : isTitleItem ? TITLE : isTagResult ? TAGS : DATA_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case DATA_ITEM:
                final View view = inflater.inflate(LayoutIds.card_sticker, parent, false);
                return new StickerViewHolder(view);

            case LOAD_ITEM:
                return new SwatchViewHolder(inflater.inflate(LayoutIds.view_loading_item, parent, false));

            case REFRESH:
                return new RefreshViewHolder(inflater.inflate(LayoutIds.view_refresh_item, parent, false));

            case TITLE:
                return new TitleViewHolder(inflater.inflate(LayoutIds.view_title_item, parent, false));

            case TAGS:
                return createLatestItemsViewHolder(inflater, parent);

            default:
                // Reached only for a view type that getItemViewType never returns.
                throw new IllegalArgumentException(ListUtils.format(viewType, "Unknown viewType: "));
        }
    }
    // Creates the view holder for the latest-collection row
    @NonNull
    private RecyclerView.ViewHolder createLatestItemsViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // Throws rather than returning null, since onCreateViewHolder must return a holder.
        final Activity activity = activityRef.get();
        if (activity == null) {
            throw new IllegalStateException("Activity has been destroyed");
        }
        View view = inflater.inflate(LayoutIds.view_latest_collection_layout, parent, false);
        return new TagResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder rholder, final int position) {
        final var holder = rholder;
        switch (holder.getItemViewType()) {
            case TAGS -> {
                final var latestHolder = (TagResultViewHolder) holder;
                // Creates adapter for the horizontal list of latest items
                Activity activity = activityRef.get();
                if (activity == null) return;
                if (latestItems.isEmpty() || latestItems.isEmpty()) return;
                // Each bind builds a new nested adapter over the shared latestItems list, so
                // changes to that list appear once the row is rebound.
                final var latestAdapter = new CatalogListAdapter(activity,imageLoader,latestItems);
                latestAdapter.clickListener = StickerGridAdapter.this;
                latestHolder.tagResults.setAdapter(latestAdapter);
            }
            case LOAD_ITEM -> {}
            case REFRESH -> {
                final var refreshHolder = (RefreshViewHolder) holder;
                // SwitchClickListener kind 28 receives this adapter, and the listener is set again
                // on every bind.
                refreshHolder.itemView.setOnClickListener(new SwitchClickListener(28, StickerGridAdapter.this));
            }
            case TITLE -> {
                final var titleHolder = (TitleViewHolder) holder;
                switch (titleType) {
                    case GRAPHIC_STICKER -> titleHolder.titleView.setText(StringIds.graphics);
                    case SHAPE_STICKER -> titleHolder.titleView.setText(StringIds.shape);
                    case TEXT_ART_STICKER -> titleHolder.titleView.setText(StringIds.text_art);
                    default -> titleHolder.titleView.setText("");
                }
            }
            case DATA_ITEM -> {
                final var viewHolder = (StickerViewHolder) holder;
                final ShimmerFrameLayout shimmerView = viewHolder.shimmerView;
                final CardView cv = viewHolder.cardView;
                final var ivStickerThumb = viewHolder.thumbnail;
                final var sticker = (BgImage) items.get(position);
                // Same square sizing as the other catalog adapters, with the float size truncated
                // to whole pixels on each bind.
                if (itemWidth > 0 && itemHeight > 0) {
                    var lp = cv.getLayoutParams();
                    lp.width = (int) itemWidth;
                    lp.height = (int) itemHeight;
                    cv.requestLayout();
                }

                // 3. Resolve thumbnail path using priority chain:
                String imagePath = null;
                // Strings that are blank after trimming count as missing. The order is thumbnail,
                // compressed, sample, original; for example, a thumbnail of "  " falls through to
                // the compressed image.
                if (sticker.getThumbnailImg() != null && !sticker.getThumbnailImg().trim().isEmpty()) {
                    imagePath = sticker.getThumbnailImg();
                } else if (sticker.getCompressedImg() != null && !sticker.getCompressedImg().trim().isEmpty()) {
                    imagePath = sticker.getCompressedImg();
                }else if (sticker.getSampleImage() != null && !sticker.getSampleImage().trim().isEmpty()) {
                    imagePath = sticker.getSampleImage();
                }else if (sticker.getOriginalImg() != null && !sticker.getOriginalImg().trim().isEmpty()) {
                    imagePath = sticker.getOriginalImg();
                }

                // 4. Load image into ImageView
                if (sticker.isSvg()) {
                    // SVG stickers skip the URL path and hide the shimmer, and the drawable is
                    // cleared first so a recycled view does not keep the previous bitmap.
                    if (shimmerView != null) shimmerView.setVisibility(View.GONE);
                    ivStickerThumb.setImageDrawable(null);
                    SvgUtils.loadThumbnail(ivStickerThumb, sticker.getSvgImage());
                } else {
                    // Clears any SVG thumbnail left on a recycled holder before the bitmap path
                    // runs.
                    SvgUtils.clearThumbnail(ivStickerThumb);
                    if (imagePath != null && !imagePath.isEmpty()) {
                        if (shimmerView != null) shimmerView.setVisibility(View.VISIBLE);
                        // RequestListener kind 5 receives the holder, and the request uses NORMAL
                        // priority, lower than the IMMEDIATE used for catalog rows.
                        lq.m(ivStickerThumb, imagePath,
                                new RequestListener(viewHolder, 5),
                                Priority.NORMAL);
                    } else {
                        if (shimmerView != null) shimmerView.setVisibility(View.GONE);
                    }
                }

                // 5. Show Pro Badge (based on premium/free logic)
                String stickerID = String.valueOf(sticker.getImgId());
                boolean showBadge;
                // No badge is shown with an ad-free purchase. Otherwise a badge appears only for
                // stickers with isFree == 0 whose id is absent from the free-id list, or for all
                // such stickers when that list is null or empty. For example, isFree 0 with id 42
                // and free ids ["7","42"] gives no badge.
                if (SessionManager.getInstance().isAdFreePurchased()) {
                    showBadge = false;
                } else {
                    showBadge = false;
                    // A null isFree counts as free and shows no badge.
                    if (sticker.getIsFree() != null && sticker.getIsFree() == 0) {
                        String[] freeStickers = SessionManager.getInstance().getStickerFreeIds();
                        if (freeStickers != null && freeStickers.length > 0) {
                            Set<String> allowed = new HashSet<>(Arrays.asList(freeStickers));
                            if (!allowed.contains(stickerID)) {
                                showBadge = true; // Not allowed if not in list
                            }
                        } else {
                            showBadge = true;
                        }
                    }
                }
                viewHolder.proBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
                // For BgImage item:
                viewHolder.itemView.setOnClickListener(new MultiActionClickListener(this, viewHolder, sticker, 12));
                viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, viewHolder, imagePath, sticker, 1));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Clearing here pairs with onViewAttachedToWindow, which reloads only SVG stickers; bitmap
        // stickers are not reloaded on attach.
        super.onViewDetachedFromWindow(holder);
        // Clear the thumbnail of sticker items
        if (holder instanceof StickerViewHolder) {
            final var viewHolder = (StickerViewHolder) holder;
            SvgUtils.clearThumbnail(viewHolder.thumbnail);
        }
    }
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Restores the SVG thumbnail dropped on detach, since a cached holder may not be rebound.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof StickerViewHolder) {
            final int position = holder.getAdapterPosition();
            // A holder may report NO_POSITION or an index beyond a shrunken list, and both cases
            // are skipped.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) return;
            final var sticker = (BgImage) items.get(position);
            if (sticker != null && sticker.isSvg()) {
                SvgUtils.loadThumbnail(((StickerViewHolder) holder).thumbnail, sticker.getSvgImage());
            }
        }
    }
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clean up resources for stickers
        if (holder instanceof StickerViewHolder) {
            final var viewHolder = (StickerViewHolder) holder;
            final ImageView thumbnail = viewHolder.thumbnail;
            // lq.d receives the thumbnail before the SVG clear, and both listeners are removed so
            // a pooled holder keeps no reference to its last sticker.
            lq.d(thumbnail);
            SvgUtils.clearThumbnail(thumbnail);
            if (viewHolder.shimmerView != null) {
                viewHolder.shimmerView.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnLongClickListener(null);
        }
    }
}
