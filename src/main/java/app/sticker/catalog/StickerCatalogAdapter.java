/*
 * Binds CatalogItem objects into square cards sized from the screen, using
 * StickerCatalogViewHolder. The constructor calls computeItemSize once and stores a single size in
 * itemWidth and itemHeight. Each bind applies that size to the card, picks the first non-empty
 * image URL, toggles the shimmer, and sets the name and tooltip. It then attaches an
 * ItemClickListener of kind 9 to the card. The size only changes if computeItemSize is called
 * again.
 */
package app.sticker.catalog;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;
import com.bumptech.glide.Priority;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.measurement.a2_2;

import app.colorpicker.ItemClickListener;
import app.category.RequestListener;
import app.res.LayoutIds;
import app.svg.DialogUtils;

import java.util.ArrayList;

public final class StickerCatalogAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public final ArrayList items;
    public final lq imageLoader;

    /**
     * Both dimensions stay zero until computeItemSize succeeds; binds skip resizing while either
     * one is not positive.
     */
    public float itemWidth;
    public float itemHeight;
    public ProgressFragment progressFragment;

    public StickerCatalogAdapter(final Activity activity, @NonNull final lq imageLoader, ArrayList items) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.items = items;
        computeItemSize();
    }

    public final void computeItemSize() {
        // An unusable activity or a non-positive screen width leaves itemWidth and itemHeight at
        // their previous values, which are zero on the first call.
        if (!DialogUtils.isContextUsable(activity)) return;

        final float screenWidth = com.bumptech.glide.e_2.l(activity);
        final float screenHeight = com.bumptech.glide.e_2.k(activity);
        if (screenWidth <= 0) return;

        final boolean isTablet = DialogUtils.isTablet(activity);
        final boolean isLandscape = DialogUtils.isLandscape(activity);
        // Phones use 32 with 2 columns in portrait and 4 in landscape; tablets use 48 with 3 in
        // portrait and 4 in landscape. For example, a landscape phone passes (32, height, width,
        // 4) to a2_2.e.
        final float dimens = isTablet ? 48 : 32;
        final float columns = isTablet ? (isLandscape ? 4 : 3) : (isLandscape ? 4 : 2);

        // The one result becomes both width and height, so every card is square.
        final float itemSize = a2_2.e(dimens, screenHeight, screenWidth, columns);

        itemWidth = itemSize;
        itemHeight = itemSize;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutIds.card_sticker_collection, parent, false);
        return new StickerCatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, int position) {
        final var holder = (StickerCatalogViewHolder) rholder;
        // Every entry must be a CatalogItem, because this cast is unchecked.
        final CatalogItem catalogItem = (CatalogItem) items.get(position);

        // Layout params are overwritten on every bind, so cards follow the latest computeItemSize
        // result; the float size is truncated, for example 173.9 becomes 173.
        if (itemWidth > 0 && itemHeight > 0) {
            var lp = holder.cardView.getLayoutParams();
            lp.width = (int) itemWidth;
            lp.height = (int) itemHeight;
            holder.cardView.requestLayout();
        }

        // 2. Load thumbnail
        String imageUrl = catalogItem.getWebpOriginalImageUrl();
        // This uses the same fallback chain as CatalogListAdapter: WebP original, then thumbnail,
        // then original URL.
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = catalogItem.getThumbnailImageUrl();
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = catalogItem.getOriginalImageUrl();
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The shimmer is shown before lq.m receives the URL, along with a RequestListener of
            // kind 4 bound to this adapter and holder.
            setShimmerVisible(holder, true);

            lq.m(holder.thumbnail, imageUrl,
                    new RequestListener(this, holder, 4),
                    Priority.IMMEDIATE);

        } else {
            setShimmerVisible(holder, false);
        }

        CardView cardView = holder.cardView;

        // 3. Bind name text.
        final String titleText = catalogItem.getName();
        // A null or empty name clears the view's text.
        if (titleText != null && !titleText.isEmpty()) {
            holder.nameView.setText(titleText);
        } else {
            holder.nameView.setText("");
        }

        cardView.setOnClickListener(
                new ItemClickListener(StickerCatalogAdapter.this, 9, catalogItem));

        final String categoryName = catalogItem.getName();
        // The tooltip is set only for a usable activity and a non-empty name. In every other case
        // on API 26 or later it is cleared, so a recycled card never keeps an earlier item's
        // tooltip.
        if (DialogUtils.isContextUsable(activity) && categoryName != null && !categoryName.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cardView.setTooltipText(categoryName);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cardView.setTooltipText(null);
        }
    }

    public static void setShimmerVisible(@NonNull final StickerCatalogViewHolder viewHolder, final boolean visible) {
        if (viewHolder.shimmerView != null) {
            viewHolder.shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
