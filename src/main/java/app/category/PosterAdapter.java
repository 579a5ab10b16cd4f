/*
 * Paged grid adapter for CategoryDetailActivity that binds PosterThumbFull items into cards. Each
 * bind sizes the card to the grid columns and the poster's ratio string, loads the thumbnail with
 * Glide using shared request options, sets the premium badge and favorite button, and attaches a
 * click dispatcher. Null items show a shimmer placeholder.
 */
package app.category;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchClickListener;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.svg.DialogUtils;
import app.ui.delay.CallbackHolder;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.inapp.FavoritesManager;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;
import com.bumptech.glide.RequestBuilder;

import g2.PagedItemsAdapter;

public final class PosterAdapter extends PagedItemsAdapter {
    /**
     * A single shared mode-0 diff callback, which matches posters by post_id and compares
     * thumbnail URLs.
     */
    public static final PosterDiffCallback DIFF_CALLBACK = new PosterDiffCallback(0);
    public CategoryDetailCallback clickCallback;
    public final CategoryDetailActivity activity;
    /**
     * Built once and reused for every bind; it uses the shimmer drawable for both the placeholder
     * and the error image.
     */
    public final com.bumptech.glide.request.RequestOptions requestOptions;

    public PosterAdapter(CategoryDetailActivity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.requestOptions = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .placeholder(DrawableIds.bg_shimmer)
                .error(DrawableIds.bg_shimmer);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PosterViewHolder holder = (PosterViewHolder) viewHolder;
        PosterThumbFull poster = (PosterThumbFull) c(position);
        // A null item, such as a paging placeholder, shows the shimmer drawable with no click
        // listener.
        if (poster == null) {
            // Clearing the pending Glide request keeps an earlier load for this recycled holder
            // from landing on the placeholder later.
            Glide.with(holder.itemView.getContext()).clear(holder.thumbImage);
            holder.thumbImage.setImageResource(DrawableIds.bg_shimmer);
            holder.itemView.setOnClickListener(null);
            return;
        }

        ImageView premiumBadge = holder.premiumBadge;
        ImageView thumbImage = holder.thumbImage;

        // Example: at 1080 px width and density 3, spacing is 24, a phone has 2 columns, total
        // spacing is 24*2 + 24 = 72, and itemWidth is (1080 - 72) / 2 = 504.
        AppCompatActivity act = holder.adapter.activity;
        int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        float density = act.getResources().getDisplayMetrics().density;
        int columns = 2;
        // Tablets use 3 columns in portrait and 4 in landscape; all other devices use 2.
        if (DialogUtils.isTablet(act)) {
            columns = DialogUtils.isLandscape(act) ? 4 : 3;
        }
        int spacing = (int) (8 * density);
        int totalSpacing = spacing * 2;
        totalSpacing += (columns - 1) * spacing;
        int itemWidth = (screenWidth - totalSpacing) / columns;

        int itemHeight;
        String ratioStr = poster.getRatio();

        // The ratio is read as "width:height"; a null, empty or colon-less value falls back to 200
        // dp.
        if (ratioStr != null && !ratioStr.isEmpty() && ratioStr.contains(":")) {
            try {
                String[] parts = ratioStr.split(":");
                if (parts.length == 2) {
                    float ratioW = Float.parseFloat(parts[0].trim());
                    float ratioH = Float.parseFloat(parts[1].trim());

                    // Zero or negative parts become 1, which prevents division by zero and
                    // negative heights.
                    if (ratioW <= 0) ratioW = 1;
                    if (ratioH <= 0) ratioH = 1;

                    // Example: "4:5" at width 504 gives 5 / 4 * 504 = 630.
                    itemHeight = (int) (ratioH / ratioW * itemWidth);

                    String.format("Ratio: %s | W:%.1f H:%.1f | Width: %d | Calculated: %d",
                            ratioStr, ratioW, ratioH, itemWidth, itemHeight);

                    // The height is clamped to 100–500 dp. At density 3 that is 300–1500 px: 630
                    // stays unchanged, while "1:9" at width 504 gives 4536, clamped to 1500.
                    itemHeight = Math.max(holder.dp(100), Math.min(holder.dp(500), itemHeight));
                } else {
                    // Anything other than two parts, such as "1:2:3", uses 200 dp.
                    itemHeight = holder.dp(200);
                }
            } catch (Exception e) {
                // Non-numeric parts such as "a:b" throw NumberFormatException and also fall back
                // to 200 dp.
                itemHeight = holder.dp(200);
            }
        } else {
            itemHeight = holder.dp(200);
        }

        View cardView = holder.cardView;
        if (cardView != null) {
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();
            // A card without layout params receives new ones of the computed size; otherwise the
            // existing params are updated and set again so the change is applied.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            } else {
                lp.width = itemWidth;
                lp.height = itemHeight;
            }
            cardView.setLayoutParams(lp);
        }

        String url = poster.getPost_thumb();
        // With no URL, the old request is cleared so a recycled card shows the shimmer instead of
        // a previous poster.
        if (url != null && !url.isEmpty()) {
            RequestBuilder request = Glide.with(holder.itemView.getContext())
                    .load(url)
                    .apply(holder.adapter.requestOptions);
            com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
            // A crossfade transition fades the loaded thumbnail in over the placeholder.
            transition.transition(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().build());
            request.transition(transition).into(thumbImage);
        } else {
            Glide.with(holder.itemView.getContext()).clear(thumbImage);
            thumbImage.setImageResource(DrawableIds.bg_shimmer);
        }
        if (premiumBadge != null) {
            // The badge shows only for premium posters while the ad-free purchase is absent.
            boolean showBadge = poster.isPremium() && !SessionManager.getInstance().isAdFreePurchased();
            premiumBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
        FavoritesManager.bindFavoriteButton(holder.favoriteButton, poster, holder.itemView.getContext());

        // A new listener is set on every bind so that the click carries this holder's current
        // poster and position.
        holder.itemView.setOnClickListener(new DispatchClickListener(holder, poster, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(activity).inflate(LayoutIds.item_template_grid, parent, false);
        return new PosterViewHolder(this, v);
    }
}
