/*
 * Backs the background gallery grid with three row kinds: image cards, full-width loading rows for
 * null entries, and a full-width refresh row for an item whose imgId is -11. The constructor sizes
 * cards from availableWidth, density, a padding and a column count, and attaches a
 * StaggeredScrollListener that later reads adShown, adListener, selectedTab, shouldShow and
 * fragmentHolder. Binding a card sets its height, picks the first usable image URL and passes it
 * to lq.m with a ThumbnailLoadListener that can resize the card again after decode. It also shows
 * a PRO badge unless one of several unlock rules applies, and recycling hands the thumbnail to
 * lq.d.
 */
package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.bumptech.glide.Priority;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.ads.lq;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.res.LayoutIds;

import app.colorpicker.ItemClickListener;
import app.colorpicker.MultiTargetAdapter;

import lanrezo.SwatchViewHolder;

import app.background.listeners.WrappedCallback;

import app.svg.DialogUtils;

public final class BackgroundAdapter extends RecyclerView.Adapter {

    public final lq imageLoader;
    /**
     * Raw list of BgImage entries; a null entry renders as a loading row, never as a card.
     */
    public final ArrayList images;

    public float availableWidth;
    public float density;
    public float itemWidth;
    public float defaultItemHeight;

    /**
     * Set by StaggeredScrollListener once its near-end check fires; while true that check is
     * skipped on every scroll.
     */
    public boolean adShown;
    public boolean shouldShow;
    /**
     * selectedTab and shouldShow are forwarded to BackgroundFragment.handlePageError by the scroll
     * listener.
     */
    public int selectedTab;
    /**
     * Its target is cast to BackgroundFragment when the near-end check fires; when null the call
     * is skipped but adShown is still set.
     */
    public WrappedCallback adListener;
    /**
     * Its target is cast to BackgroundFragment to toggle the back-to-top image; when null that
     * toggle is skipped.
     */
    public MultiTargetAdapter fragmentHolder;
    public BackgroundFragment fragment;
    /**
     * When true, every card counts as unlocked and hides its PRO badge.
     */
    public boolean unlocked;
    /**
     * Image ids held as strings that count as free; bind compares them with String.valueOf(imgId).
     */
    public HashSet freeStickerIds;

    public BackgroundAdapter(Activity activityReference, RecyclerView recyclerView,
                             lq imageLoader,
                             ArrayList images) {
        this.unlocked = false;
        this.adShown = false;
        this.shouldShow = true;
        this.selectedTab = 1;
        this.freeStickerIds = new HashSet<>();

        // Store the image loader
        this.imageLoader = imageLoader;

        // Store the background item data
        this.images = images;

        // Stable IDs help RecyclerView animations and state restoration perform better.
        // For this to work, getItemId() must return a unique value per item.
        setHasStableIds(true);

        // Card sizes stay 0 when the context is unusable or availableWidth is not positive, and
        // binding then leaves the card's layout params as inflated.
        if (DialogUtils.isContextUsable(activityReference)) {
            availableWidth = com.bumptech.glide.e_2.l(activityReference);
            density = com.bumptech.glide.e_2.k(activityReference);
            if (availableWidth > 0) {
                float horizontalPaddingDp;
                int columns;
                // Tablets use 40dp padding with 4 columns, or 5 in landscape; phones use 40dp and
                // 5 columns in landscape, 24dp and 2 columns in portrait.
                if (DialogUtils.isTablet(activityReference)) {
                    horizontalPaddingDp = 40f;
                    columns = DialogUtils.isLandscape(activityReference) ? 5 : 4;
                } else if (DialogUtils.isLandscape(activityReference)) {
                    horizontalPaddingDp = 40f;
                    columns = 5;
                } else {
                    horizontalPaddingDp = 24f;
                    columns = 2;
                }
                float totalHorizontalPadding = horizontalPaddingDp * density;
                // Example for a phone in portrait with availableWidth 1080 and density 3: (1080 -
                // 24 * 3) / 2 = 504 per card.
                itemWidth = (availableWidth - totalHorizontalPadding) / columns;
                // Cards start square; bind replaces this with the source aspect ratio when the
                // item carries one.
                defaultItemHeight = itemWidth;
            }
        }

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The listener is attached only for a staggered grid, so any other layout manager gets
            // no back-to-top or near-end handling.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                recyclerView.addOnScrollListener(new StaggeredScrollListener(this, (StaggeredGridLayoutManager) layoutManager));
            }
        }

        freeStickerIds = new HashSet<>();

        // Ids from the session are merged in; a null or empty array leaves the set empty.
        SessionManager sessionManager = SessionManager.getInstance();
        String[] stickerFreeIds = sessionManager.getStickerFreeIds();
        if (stickerFreeIds != null && stickerFreeIds.length > 0) {
            freeStickerIds.addAll(Arrays.asList(stickerFreeIds));
        }
    }


    // getItemCount: Standard override required by RecyclerView.Adapter.
    // Returns the current dataset size so RecyclerView knows how many items to render.
    @Override
    public final int getItemCount() {
        return images.size();
    }

    /**
     * Loading rows and items without an id all report -1, and the refresh row reports -11.
     */
    @Override
    public final long getItemId(int position) {
        // Defensive check: if item or imgId is null, return RecyclerView.NO_ID.
        BgImage item = (BgImage) images.get(position);
        if (item == null || item.getImgId() == null) {
            return -1L;
        }
        // imgId is already Integer/long-compatible, so auto-unboxing to long is safe.
        // Example: Integer 123 -> long 123
        return item.getImgId();
    }


    /**
     * The numbers returned here must match the cases in onCreateViewHolder: 0 card, 1 loading, 2
     * refresh.
     */
    @Override
    public final int getItemViewType(int position) {
        BgImage item = (BgImage) images.get(position);

        if (item == null) {
            // Show progress indicator for null items
            return 1; // TYPE_LOADING
        }

        if (item.getImgId() != null) {
            int id = item.getImgId();
            switch (id) {
                case -11:
                    return 2; // TYPE_REFRESH
            }
        }

        return 0; // TYPE_CARD
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so each branch only touches views its holder type has.
        if (holder instanceof BackgroundViewHolder) {

            BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
            ImageView stickerThumb = viewHolder.thumb;
            View tagCard = viewHolder.tagCard;
            BgImage bgImage = (BgImage) images.get(position);

            // Resize card width to fit screen
            if (itemWidth > 0) {
                ViewGroup.LayoutParams cardLp = tagCard.getLayoutParams();
                cardLp.width = (int) itemWidth;

                // With f_2.c set every card gets the same tall shape, e.g. width 504 gives height
                // 741, and the image is cropped to fill it; otherwise the height follows the
                // item's own size.
                if (com.bumptech.glide.f_2.c) {
                    cardLp.height = Math.round(itemWidth * 1.4705882F);
                    stickerThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewGroup.LayoutParams imageLp = stickerThumb.getLayoutParams();
                    if (imageLp != null) {
                        imageLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        stickerThumb.setLayoutParams(imageLp);
                    }
                } else {
                    // Compute target height from source aspect ratio before load starts.
                    // This avoids placeholder-size jump after bitmap decode callback.
                    boolean sized = false;
                    Float sourceWidth = bgImage.getWidth();
                    Float sourceHeight = bgImage.getHeight();
                    if (sourceWidth != null && sourceHeight != null && sourceWidth > 0 && sourceHeight > 0) {
                        // Example: width 504 with a 1000x1500 source gives 756; the floor of 1
                        // keeps an extreme ratio from collapsing the card to zero height.
                        int adjustedHeight = Math.round(itemWidth * sourceHeight / sourceWidth);
                        cardLp.height = Math.max(1, adjustedHeight);
                        sized = true;
                    }
                    if (!sized) {
                        // Missing or non-positive source sizes fall back to the square default,
                        // which ThumbnailLoadListener may correct after decode.
                        cardLp.height = (int) defaultItemHeight;
                    }
                    stickerThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // Needed because the params object was changed in place rather than set again on
                // the view.
                tagCard.requestLayout();
            }

            // Choose the best URL (compressedImg -> sampleImage -> originalImg -> thumb)
            String selectedUrl = null;
            for (String candidate : new String[]{
                    bgImage.getCompressedImg(),
                    bgImage.getSampleImage(),
                    bgImage.getOriginalImg(),
                    bgImage.getThumbnailImg()
            }) {
                // Blank candidates are skipped and the winner is trimmed, so a whitespace-only
                // compressed URL falls through to sampleImage.
                if (candidate != null && !candidate.trim().isEmpty()) {
                    selectedUrl = candidate.trim();
                    break;
                }
            }

            ShimmerFrameLayout shimmerContainer = viewHolder.shimmerContainer;

            String img = selectedUrl;

            // Made visible on every card bind; ThumbnailLoadListener hides it on success, so a
            // card with no usable URL keeps showing it.
            if (shimmerContainer != null) {
                shimmerContainer.setVisibility(View.VISIBLE);
            }

            if (img != null && !img.isEmpty()) {

                try {
                    // Determine target width for dynamic height recalculation
                    int tw = 0;
                    ViewGroup.LayoutParams cardLP = tagCard.getLayoutParams();
                    // Captures the width just applied so the resize after decode matches this
                    // bind; a value of 0 makes the listener skip resizing.
                    if (cardLP != null && cardLP.width > 0) tw = cardLP.width;
                    else if (itemWidth > 0)                  tw = (int) itemWidth;

                    lq l = imageLoader;
                    ThumbnailLoadListener listener = new ThumbnailLoadListener(viewHolder, tw);
                    Priority priority = Priority.NORMAL;
                    l.getClass();
                    lq.m(stickerThumb, img, listener, priority);
                } catch (Exception ce) {
                    // Ignore glide failures
                }
            }
            // -------------- PRO BADGE LOGIC ---------------
            ImageView proBadge = viewHolder.proBadge;
            boolean isFreeUser = SessionManager.getInstance().isAdFreePurchased();
            boolean isUnlocked = false;

            String imageName = String.valueOf(bgImage.getImgId());
            // A purchase, the adapter-wide unlock, getIsFree() == 1 or the id being in
            // freeStickerIds each unlock the card; e.g. id 42 is looked up as "42", and a null id
            // as "null".
            if (isFreeUser || unlocked || bgImage.getIsFree() == 1 || freeStickerIds.contains(imageName)) {
                isUnlocked = true;
            }

            // Show PRO badge only if locked
            proBadge.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);

            // New listeners are made on each bind so they capture this holder; the long-click
            // class comes from app.evlenia, not from this package.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, 3, viewHolder));

            viewHolder.itemView.setOnLongClickListener(new app.evlenia.ItemLongClickListener(this, viewHolder, 2));

        } else if (holder instanceof StickerRefreshViewHolder) {
            // Handle refresh item

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Refresh and loading rows take the full width of the staggered grid instead of one
            // column.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) params;
                staggeredParams.setFullSpan(true);
            }

            StickerRefreshViewHolder viewHolder = (StickerRefreshViewHolder) holder;
            viewHolder.itemView.setOnClickListener(new SwitchClickListener(23, this));

        } else {
            // Handle loading item
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) params;
                staggeredParams.setFullSpan(true);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: // TYPE_CARD
                View cardView = inflater.inflate(LayoutIds.card_background, parent, false);
                return new BackgroundViewHolder(cardView);
            case 1: // TYPE_LOADING
                View loadingView = inflater.inflate(LayoutIds.view_loading_item, parent, false);
                return new SwatchViewHolder(loadingView);
            case 2: // TYPE_REFRESH
                View refreshView = inflater.inflate(LayoutIds.view_refresh_item, parent, false);
                return new StickerRefreshViewHolder(refreshView);
            // Unknown types fall back to a card view instead of throwing.
            default:
                View view = inflater.inflate(LayoutIds.card_background, parent, false);
                return new BackgroundViewHolder(view);
        }
    }

    /**
     * Called when a view holder has been recycled.
     * Clears any image loading request in progress for the holder's image view.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Always call super to ensure any internal recycling logic is executed.
        super.onViewRecycled(holder);
        // Only card holders carry a thumbnail to hand to lq.d; loading and refresh rows need
        // nothing on recycle.
        if (holder instanceof BackgroundViewHolder) {
            BackgroundViewHolder backgroundHolder = (BackgroundViewHolder) holder;
            // Cancel any pending image request for this view.
            ImageView imageView = backgroundHolder.thumb;
            imageLoader.getClass();
            lq.d(imageView);
        }
    }
}
