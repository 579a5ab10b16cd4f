package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.bumptech.glide.Priority;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.measurement.a2_2;

import app.loading.ShimmerLoadListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;

import app.res.LayoutIds;

import app.colorpicker.MultiTargetAdapter;

import app.background.listeners.SearchItemCallbacks;

import app.adapter.GridSpanSizeLookup;

import app.scroll.GridScrollListener;

import app.svg.DialogUtils;

import lanrezo.SwatchViewHolder;

/**
 * Adapter for a grid of sticker items. Special imgId values and null items select the loading,
 * refresh and title rows.
 */
public final class StickerAdapter extends RecyclerView.Adapter {
    public final lq imageLoader;
    public final List items;
    public final int spanCount;

    public float cardWidth;
    public float cardHeight;

    public float screenDensity , screenWidth;
    public boolean showHeader = true;
    public boolean loading = false;
    /** Reset to 1 when the search results are cleared. */
    public int unlocked = 0;
    public SearchItemCallbacks callback;
    public SearchBackgroundFragment fragment;
    public MultiTargetAdapter targetAdapter;
    public  int viewType = 1;


    public StickerAdapter(FragmentActivity activity, RecyclerView recyclerView,
                          lq imageLoader,
                          ArrayList imgItems) {

        // Keep only a weak reference to the activity for the size checks below
        Reference activityRef = new WeakReference<>(activity);

        // Store the image loader for loading image content asynchronously
        this.imageLoader = imageLoader;

        // Use the provided items list, or create an empty one if null
        this.items = (imgItems != null) ? imgItems : new ArrayList<>();

        // Fixed at 3. The title row's text is chosen from this value, not from the item.
        this.spanCount = 3;

        // get device metrics and context safe
        Activity activityReference = (Activity) activityRef.get();

        // Check if the activity is usable before calculating card size
        if (DialogUtils.isContextUsable(activityReference)) {
            // Calculate screen density and width in dp for adaptive grid sizing
            screenDensity = com.bumptech.glide.e_2.k(activityReference);
            screenWidth = com.bumptech.glide.e_2.l(activityReference);

            // Determine card width based on device type and orientation
            if (DialogUtils.isTablet(activityReference)) {
                // For tablets, use wider cards with different spacing based on orientation
                float horizontalPadding = DialogUtils.isLandscape(activityReference) ? 6f : 5f;
                // When the activity is not usable, cardWidth and cardHeight stay 0 and binding
                // leaves card sizes untouched.
                cardWidth = a2_2.e(48f, screenDensity, screenWidth, horizontalPadding);
            } else {
                cardWidth = a2_2.e(32f, screenDensity, screenWidth, 3.0F);
            }
            // Set card height to match width for consistent aspect ratio
            cardHeight = cardWidth;
        }

        // Only configure GridLayoutManager when recyclerView is attached
        if (recyclerView != null) {
            // This cast throws ClassCastException if the recycler uses a layout manager that is
            // not a GridLayoutManager.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (gridLayoutManager != null) {

                gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager, 1));
                
                recyclerView.addOnScrollListener(new GridScrollListener(this, gridLayoutManager, 1));
            }
        }
    }

    //  adapter loop calls this method to get total No. of items to show
    @Override
    public final int getItemCount() {
        // Return current item count
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        BgImage item = (BgImage) items.get(position);

        if (item == null) {
            return 1; // loading 1
        }

        Integer imgId = item.getImgId();
        if (imgId != null) {
            int id = imgId;
            // Special ids: -11 is refresh, -5 is title, and -21 is loading, as are null items. All
            // other ids, including other negatives, are normal items.
            switch (id) {
                case -11:
                    return 2; // refresh
                case -5:
                    return 5; // title
                case -21:
                    return 1; // loading 2
            }
        }

        return 0; // normal
    }

    // Here we bind the image or text to the respective views inside the view holder.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type without instanceof checks, so the casts below rely
        // on onCreateViewHolder's type-to-holder mapping.
        int viewType = holder.getItemViewType();
        if (viewType == 0) { // item
            StickerViewHolder stickerVH = (StickerViewHolder) holder;

            ShimmerFrameLayout shimmerFrameLayout = stickerVH.shimmerContainer;
            View tagCard = stickerVH.tagCard;

            BgImage item = (BgImage) items.get(position);
            
            // Defensive check: if item is null, return to prevent NullPointerException
            if (item == null) {
                return;
            }

            // Set fixed card dimensions if we have valid width and height values
            if (cardWidth > 0 && cardHeight > 0) {
                ViewGroup.LayoutParams lp = tagCard.getLayoutParams();
                lp.width = (int) cardWidth;   // Apply calculated card width
                lp.height = (int) cardHeight; // Apply calculated card height (equal to width for square cards)

                // Request layout refresh to apply the new dimensions
                tagCard.requestLayout();
            }

            // Get sample image URL for preview display
            String sample = item.getSampleImage();
            String img = sample;

            // The shimmer is shown in both branches. Without a URL no load starts, so nothing
            // replaces it.
            if (img != null && !img.isEmpty()) {



                // Load image into ImageView with listener to handle loading completion
                shimmerFrameLayout.setVisibility(View.VISIBLE);

                // Get ImageView reference for direct image loading
                ImageView imageView = stickerVH.thumb;

                // Create listener to hide shimmer when image loading completes
                ShimmerLoadListener requestListener = new ShimmerLoadListener(stickerVH, 3);

                lq imgLoader = imageLoader;

                Priority glideCache = Priority.NORMAL;

                // Load image into ImageView with completion listener for shimmer management
                imgLoader.getClass();
                lq.m(imageView, img, requestListener, glideCache);

            } else {
                // No valid image URL found, keep shimmer visible to indicate loading state
                shimmerFrameLayout.setVisibility(View.VISIBLE);
            }

            // Get imgId
            item.getImgId();

            MultiActionClickListener clickListener = new MultiActionClickListener(this, stickerVH, item, 10);
            stickerVH.itemView.setOnClickListener(clickListener);

            // Always set long click listener; the listener handles a null callback
            View.OnLongClickListener longClickListener = new ItemLongClickListener(this, stickerVH, sample, item, 0);
            stickerVH.itemView.setOnLongClickListener(longClickListener);

        } else if (viewType == 5) {
            TitleViewHolder vh = (TitleViewHolder) holder;

            int title;
            // Any spanCount outside 1 to 3 shows an empty title.
            switch (spanCount) {
                case 1:
                    title = StringIds.graphics;
                    break;
                case 2:
                    title = StringIds.shape;
                    break;
                case 3:
                    title = StringIds.text_art;
                    break;
                default:
                    vh.titleView.setText("");
                    return;
            }
            vh.titleView.setText(title);

        } else if (viewType == 2) { // refresh
            // item of GridView is refresh
            BackgroundRefreshViewHolder holderfiller = (BackgroundRefreshViewHolder) holder;
            // The refresh row's click goes to SwitchClickListener with code 24 and this adapter.
            holderfiller.itemView.setOnClickListener(new SwitchClickListener(24, this));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Define a LayoutInflater for creating a view by a given layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: // item
                View view = inflater.inflate(LayoutIds.card_sticker, parent, false);
                return new StickerViewHolder(view);
            case 2: // refresh
                View loaderView = inflater.inflate(LayoutIds.view_refresh_item, parent, false);
                return new BackgroundRefreshViewHolder(loaderView);
            case 5: // title
                View titleView = inflater.inflate(LayoutIds.view_title_item, parent, false);
                return new TitleViewHolder(titleView);
            case 1: // shimmer / loading
                View loadingView = inflater.inflate(LayoutIds.view_loading_item, parent, false);
                return new SwatchViewHolder(loadingView);
            default:
                // Unlike BackgroundAdapter, an unknown view type fails immediately instead of
                // falling back to a card.
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }

    }

    /**
     * Called when a view holder has been recycled.
     * Actions:
     *  - Clear any image loading requests in progress to free resources.
     *  - Reset listeners on the view to avoid stale actions.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Always call super to ensure any internal recycling logic is executed.
        super.onViewRecycled(holder);

        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerHolder = (StickerViewHolder) holder;

            ImageView imageView = stickerHolder.thumb;
            // Cancel any pending image request for this view.
            imageLoader.getClass();
            lq.d(imageView);


            // Also reset to avoid triggering unwanted actions on recycled views.
            stickerHolder.itemView.setOnClickListener(null);
            stickerHolder.itemView.setOnLongClickListener(null);
        }
    }
}
