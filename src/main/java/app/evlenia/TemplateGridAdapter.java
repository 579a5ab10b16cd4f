/*
 * Shows template posters in a RecyclerView grid. updateItems copies the given posters, keeps the
 * non-null ones with style 0 and puts at most the first 20 on screen. Binding sizes each card from
 * the screen width, the column count and the poster's display ratio. It then loads the thumbnail
 * with Glide at that size and sets the premium, favorite and page-count badges. The column count
 * comes from the single-column preference and the device, and is recomputed on every bind.
 */
package app.evlenia;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoadOptions;
import com.talnedor.birthdayinvitation.R;
import app.svg.DialogUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.PosterClickListener;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the home template grid.
 * Binds {@link PosterThumbFull} items to {@code item_template_grid} layout.
 *
 * Number of columns depends on the user's preference and the device.
 */
public final class TemplateGridAdapter extends RecyclerView.Adapter {

    /** Full unfiltered list. */
    public final ArrayList<PosterThumbFull> allItems    = new ArrayList<>();
    /** Items that pass the style filter. */
    public final ArrayList<PosterThumbFull> filteredItems = new ArrayList<>();
    /** First page of filteredItems, shown on screen. */
    public final ArrayList<PosterThumbFull> visibleItems  = new ArrayList<>();

    public boolean isLoading = false;
    public final PosterSelectionCallback selectListener;
    public final Context                 context;
    public final ImageLoadOptions imageOptions;

    public TemplateGridAdapter(Context context,
                        ImageLoadOptions imageOptions,
                        PosterSelectionCallback listener) {
        this.context      = context;
        this.imageOptions = imageOptions;
        this.selectListener = listener;
        // Item ids are poster ids (see getItemId), so stable ids hold only while no two visible
        // posters share a post id.
        setHasStableIds(true);
    }

    // ── Column count 

    /**
     * Returns the column count.
     * Single-column preference : 1 column
     * Otherwise                : 2, 3 or 4 columns depending on the device
     */
    public static int columnCount(Context context) {
        // Check user preference first
        boolean singleColumn = SessionManager.getInstance(context).isHomeSingleColumn();
        if (singleColumn) return 1;
        boolean tablet = DialogUtils.isTablet(context);
        // Non-tablets get 2 columns in any orientation; tablets get 3 in portrait and 4 in
        // landscape.
        if (!tablet) return 2;
        return DialogUtils.isLandscape(context) ? 4 : 3;
    }

    // ── Data

    /**
     * Replace all data and apply a filter.
     *
     * @param posterItems All loaded posters.
     */
    public void updateItems(ArrayList<PosterThumbFull> posterItems) {
        allItems.clear();
        // The posters are copied into allItems, so later changes to the caller's list don't reach
        // the adapter; null input leaves all three lists empty.
        if (posterItems != null) allItems.addAll(posterItems);

        // ── Keep only non-null posters with style 0 ──────────────────
        filteredItems.clear();
        for (PosterThumbFull p : allItems) {
            if (p == null) continue;
            if (!p.hasStyle(0)) continue;
            filteredItems.add(p);
        }

        // ── First page: at most 20 items ──────────────────────────────
        visibleItems.clear();
        // 35 filtered posters show 20, and 7 show all 7; items past the twentieth are kept only in
        // filteredItems.
        int firstPage = Math.min(20, filteredItems.size());
        for (int i = 0; i < firstPage; i++) {
            visibleItems.add(filteredItems.get(i));
        }

        notifyDataSetChanged();
        allItems.size(); filteredItems.size(); visibleItems.size();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // A position past the end returns the position itself instead of throwing.
        if (position >= visibleItems.size()) return position;
        return visibleItems.get(position).getPost_id();
    }

    // ── ViewHolder 

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item layout params that suit
        // the RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_template_grid, parent, false);
        PosterCardViewHolder h = new PosterCardViewHolder(view);
        h.posterImage             = (ImageView) view.findViewById(R.id.img_template);
        h.premiumBadge      = (ImageView) view.findViewById(R.id.img_premium);
        h.badgeImage     = (ImageView) view.findViewById(R.id.btn_favorite);
        h.pageCountBadge    = view.findViewById(R.id.page_count_badge);
        h.pageCountText     = (TextView) view.findViewById(R.id.txt_page_count);
        h.cardView          = (CardView) view.findViewById(R.id.card_template);
        return h;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        PosterCardViewHolder h = (PosterCardViewHolder) holder;
        super.onViewRecycled(h);
        // Cancel any pending Glide request to avoid stale image loading
        com.bumptech.glide.RequestManager mgr = Glide.with(context);
        mgr.clear(h.posterImage);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterCardViewHolder h = (PosterCardViewHolder) holder;
        if (position >= visibleItems.size()) return;

        PosterThumbFull item = visibleItems.get(position);
        // The column count is read on each bind, so a changed column preference shows up as cards
        // are rebound.
        int cols = columnCount(context);

        // Worked example at 1080 px wide and density 3: the gap is 36 px, and two columns give
        // (1080 - 3 * 36) / 2 = 486 px. One column gives 1080 - 172 * 2 = 736 px, since 16% of
        // 1080 truncates to 172.
        int screenW     = context.getResources().getDisplayMetrics().widthPixels;
        float density   = context.getResources().getDisplayMetrics().density;
        // 12dp gap between and around the columns
        int gapPx       = (int) (12 * density);

        int cardW;
        if (cols == 1) {
            // Single column: 16% margin on each side
            cardW = screenW - (int)(screenW * 0.16f) * 2;
        } else {
            // Equal columns with the gaps taken out
            cardW = (screenW - ((cols + 1) * gapPx)) / cols;
        }

        // Parse display ratio for correct card height
        int cardH;
        String ratio = item.getDisplayRatio(); // e.g. "9:16", "1:1", "16:9"
        // The height is the width times the second part over the first: "9:16" at 486 px gives
        // 864, and "16:9" gives 273. Parts that are zero or negative count as 1, and at least 1 px
        // is kept, so "1000:1" gives 1, not 0. No colon, a part count other than two, or an
        // unparsable number falls back to 180 dp, which is 540 px at density 3.
        if (ratio != null && !ratio.isEmpty() && ratio.contains(":")) {
            try {
                String[] parts = ratio.split(":");
                if (parts.length == 2) {
                    float rw = Float.parseFloat(parts[0].trim());
                    float rh = Float.parseFloat(parts[1].trim());
                    if (rw <= 0) rw = 1;
                    if (rh <= 0) rh = 1;
                    cardH = Math.round(cardW * (rh / rw));
                    cardH = Math.max(1, cardH);
                } else {
                    cardH = (int)(180 * density);
                }
            } catch (Exception e) {
                cardH = (int)(180 * density);
            }
        } else {
            cardH = (int)(180 * density);
        }

        View capturedCard = h.cardView;
        View capturedPageCountBadge = h.pageCountBadge;
        ImageView capturedThumb = h.posterImage;
        ImageView capturedBadge = h.badgeImage;
        ImageView capturedPremBadge = h.premiumBadge;

        // Card takes the full cell width and the computed height
        if (capturedCard != null) {
            ViewGroup.LayoutParams clp = capturedCard.getLayoutParams();
            if (clp == null) {
                capturedCard.setLayoutParams(
                        new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, cardH));
            } else if (clp.height != cardH || clp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                clp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                clp.height = cardH;
                capturedCard.setLayoutParams(clp);
            }
        }

        // Load thumbnail at the card's display size.
        String url_poster = item.getDisplayThumb();
        // The image is requested at exactly the card's pixel size through override; a null or
        // empty URL shows the shimmer drawable instead.
        if (url_poster != null && !url_poster.isEmpty()) {
            com.bumptech.glide.RequestBuilder req = (com.bumptech.glide.RequestBuilder)
                    Glide.with(context).load(url_poster)
                            .apply(imageOptions)
                            .override(cardW, cardH);
            // Cross-fades unless the thumbnail comes from the memory cache.
            DrawableTransitionOptions transition = DrawableTransitionOptions.withCrossFade();
            req.transition(transition)
                    .into(capturedThumb);
        } else {
            capturedThumb.setImageResource(R.drawable.bg_shimmer);
        }

        // Premium badge
        if (capturedPremBadge != null) {
            // Premium posters show the badge only until the ad-free purchase is made, and any
            // exception while checking hides it.
            try {
                capturedPremBadge.setVisibility(
                        item.isPremium() && !SessionManager.getInstance().isAdFreePurchased()
                                ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                capturedPremBadge.setVisibility(View.GONE);
            }
        }

        // Favorite badge
        if (capturedBadge != null) {
            FavoritesManager favorites = FavoritesManager.getInstance(context);
            // The post id is boxed to an Integer to look it up in favoriteIds.
            boolean isFav = favorites.favoriteIds.contains(Integer.valueOf(item.getPost_id()));
            capturedBadge.setImageResource(isFav
                    ? R.drawable.ic_favorite_filled
                    : R.drawable.ic_unfavorite);
            // A new listener is made on every bind, tied to this item and holder, so a recycled
            // view never acts for its previous poster.
            capturedBadge.setOnClickListener(new MultiActionClickListener(this, item, h, 5));
        }

        // Page count badge — show ONLY when poster has > 1 pages
        if (capturedPageCountBadge != null) {
            int pc = item.getPageCount();
            // The text is set only when the badge will show; a one-page poster hides the badge, so
            // leftover text from a recycled view is never seen.
            if (pc > 1 && h.pageCountText != null) {
                h.pageCountText.setText(String.valueOf(pc));
            }
            capturedPageCountBadge.setVisibility(pc > 1 ? View.VISIBLE : View.GONE);
        }

        // Click
        h.itemView.setOnClickListener(new PosterClickListener(this, item, position, 2));
    }

}
