/*
 * Fills one horizontal row with poster thumbnails and see-more tiles, reading every position from
 * the AsyncListDiffer so that counts, ids, view types and bindings all match the last list the
 * differ applied. Callers pass lists to submitList, and the differ reports the changes it finds
 * back to this adapter. onCreateViewHolder builds a holder for each view type and wires its click.
 * onBindViewHolder sizes each card to itemHeight and fills it, and onViewRecycled drops the bound
 * item and the pending image load.
 */
package app.poster;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.category.PosterDiffCallback;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.actions.DispatchClickListener;
import app.image.ImageLoadOptions;
import app.res.Dimens;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows template thumbnails and see-more tiles in one row. The displayed list lives in the differ,
 * so every read goes through differ.getCurrentList().
 */
public final class TemplatesAdapter extends RecyclerView.Adapter {
    /**
     * View type for SeeMoreItem entries; every other entry gets type 0 and the template layout.
     */
    private static final int TYPE_SEE_MORE = 1;
    public final Context context;
    public final ImageLoadOptions requestOptions;
    public final CategoryHolderRef headerRef;
    public final CategoryHolderRef recycledPool;
    /**
     * Card height in pixels; zero or below, like this starting -1, makes applyHeight use the
     * template_item_default_height dimension.
     */
    public int itemHeight = -1;
    /**
     * Holds the displayed list; AdapterListUpdateCallback turns each finished diff into notify
     * calls on this adapter.
     */
    public final AsyncListDiffer differ;

    public TemplatesAdapter(Context context, ImageLoadOptions requestOptions, CategoryHolderRef headerRef, CategoryHolderRef recycledPool) {
        // The list differ runs its diffs on the shared two-thread background pool of
        // AsyncDifferConfig.
        this.differ = new AsyncListDiffer(new AdapterListUpdateCallback(this),
                new AsyncDifferConfig.Builder(new PosterDiffCallback(1)).build());
        this.context = context;
        this.requestOptions = requestOptions;
        this.headerRef = headerRef;
        this.recycledPool = recycledPool;
        // Stable ids come from getItemId, so an entry needs the same id across lists.
        setHasStableIds(true);
    }

    /**
     * Sets both views to the same height and skips setLayoutParams when the height already
     * matches, so a rebind requests no new layout; either view may be null, as the see-more tile
     * passes no thumbnail.
     */
    public final void applyHeight(CardView cardView, ImageView thumbnailView, int height) {
        if (height <= 0) {
            height = (int) context.getResources().getDimension(Dimens.template_item_default_height);
        }
        if (cardView != null) {
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                cardView.setLayoutParams(params);
            }
        }
        if (thumbnailView != null) {
            ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                thumbnailView.setLayoutParams(params);
            }
        }
    }

    public final void submitList(ArrayList list) {
        // A first list or null is applied at once; otherwise the diff runs in the background.
        this.differ.submitList(list);
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override
    public long getItemId(int position) {
        Object item = this.differ.getCurrentList().get(position);
        if (item instanceof PosterThumbFull) {
            // A template's id is its post id, so a poster keeps its id when the list around it
            // changes.
            return ((long) ((PosterThumbFull) item).getPost_id());
        }
        if (item instanceof SeeMoreItem) {
            // Every see-more tile shares this one fixed id.
            return Long.MIN_VALUE;
        }
        // Any other entry falls back to its position, which shifts when entries are inserted
        // before it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.differ.getCurrentList().get(position) instanceof SeeMoreItem ? TYPE_SEE_MORE : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.differ.getCurrentList().get(position);
        // A null entry leaves the holder as it was, and so does a holder whose type does not match
        // its entry, since neither branch below runs.
        if (item == null) {
            return;
        }
        if ((holder instanceof SeeMoreViewHolder) && (item instanceof SeeMoreItem)) {
            SeeMoreViewHolder seeMoreHolder = (SeeMoreViewHolder) holder;
            SeeMoreItem seeMore = (SeeMoreItem) item;
            applyHeight(seeMoreHolder.cardView, null, this.itemHeight);
            // For remainingCount 12 the count reads "+12".
            seeMoreHolder.countView.setText("+" + seeMore.remainingCount);
            seeMoreHolder.labelView.setText("See More");
        } else if ((holder instanceof TemplateViewHolder) && (item instanceof PosterThumbFull)) {
            TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
            PosterThumbFull template = (PosterThumbFull) item;
            View itemView = templateHolder.itemView;
            ImageView premiumBadge = templateHolder.premiumBadge;
            // The bound template is kept on the root view under this tag key, and onViewRecycled
            // removes it again.
            itemView.setTag(2130706433, template);
            applyHeight(templateHolder.cardView, templateHolder.thumbView, this.itemHeight);
            String url = template.getPost_thumb();
            // A missing or empty thumbnail URL shows the shimmer drawable and starts no load.
            if (url == null || url.isEmpty()) {
                templateHolder.thumbView.setImageResource(DrawableIds.bg_shimmer);
            } else {
                // Glide loads the URL with the adapter's options and cross-fades it into the
                // thumbnail.
                RequestBuilder request = Glide.with(this.context).load(url).apply(this.requestOptions);
                com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                transition.transition(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().build());
                request.transition(transition).into(templateHolder.thumbView);
            }
            if (premiumBadge != null) {
                try {
                    // The badge shows only for a premium template while no ad-free purchase is
                    // recorded; if that check throws, the badge is hidden.
                    premiumBadge.setVisibility(template.isPremium() && !SessionManager.getInstance().isAdFreePurchased() ? View.VISIBLE : View.GONE);
                } catch (Exception ignored) {
                    premiumBadge.setVisibility(View.GONE);
                }
            }
            FavoritesManager.bindFavoriteButton(templateHolder.favoriteButton, template, context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SEE_MORE) {
            // Both layouts have their root views cast to CardView, so each layout's root has to be
            // a CardView.
            View view = inflater.inflate(LayoutIds.item_see_more_card, parent, false);
            SeeMoreViewHolder seeMoreHolder = new SeeMoreViewHolder(view);
            seeMoreHolder.countView = (TextView) view.findViewById(ViewIds.txt_see_more_count);
            seeMoreHolder.labelView = (TextView) view.findViewById(ViewIds.txt_see_more);
            seeMoreHolder.cardView = (CardView) view;
            // The click listener is set once per holder here rather than on each bind, and it is
            // given the holder itself.
            seeMoreHolder.itemView.setOnClickListener(new DispatchClickListener(this, 26, seeMoreHolder));
            return seeMoreHolder;
        }
        View view = inflater.inflate(LayoutIds.item_template_horizontal, parent, false);
        TemplateViewHolder templateHolder = new TemplateViewHolder(view);
        templateHolder.thumbView = (ImageView) view.findViewById(ViewIds.img_template);
        templateHolder.premiumBadge = (ImageView) view.findViewById(ViewIds.img_premium);
        templateHolder.favoriteButton = (ImageView) view.findViewById(ViewIds.btn_favorite);
        templateHolder.cardView = (CardView) view;
        templateHolder.itemView.setOnClickListener(new DispatchClickListener(this, 27, templateHolder));
        return templateHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TemplateViewHolder) {
            holder.itemView.setTag(2130706433, null);
            // Glide requests are cleared only while the context is an Activity that is neither
            // destroyed nor finishing; with any other context the thumbnail's request is left
            // alone.
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        // Glide.with rejects a destroyed Activity with IllegalArgumentException,
                        // which is caught here so recycling does not fail on it.
                        RequestManager requestManager = Glide.with(this.context);
                        ImageView thumbView = ((TemplateViewHolder) holder).thumbView;
                        requestManager.clear(thumbView);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
    }
}
