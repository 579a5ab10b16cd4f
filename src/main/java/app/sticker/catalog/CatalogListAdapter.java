/*
 * Binds a list of CatalogItem objects into cards inflated from card_sticker_collection, with one
 * CatalogViewHolder per row. Each bind picks the first non-empty of three image URLs. It shows the
 * shimmer while handing that URL to lq.m, sets the name label, and attaches a
 * MultiActionClickListener carrying the item and its name. The public clickListener field is
 * assigned by the caller after construction, as StickerGridAdapter does with itself.
 */
package app.sticker.catalog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.bumptech.glide.Priority;
import com.google.android.gms.internal.ads.lq;

import app.category.RequestListener;
import app.res.LayoutIds;
import app.sticker.listeners.StickerItemListener;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;

import java.util.ArrayList;
import java.util.List;

public final class CatalogListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * A null list passed to the constructor is replaced by an empty ArrayList, so getItemCount and
     * onBindViewHolder never see null here.
     */
    public final List items;
    public final lq imageLoader;

    public StickerItemListener clickListener;

    public CatalogListAdapter(@NonNull final Context context, @NonNull final lq imageLoader, final List items) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = items == null ? new ArrayList<>() : items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutIds.card_sticker_collection, parent, false);
        return new CatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both casts are unchecked: onCreateViewHolder only ever creates CatalogViewHolder, and
        // every entry in items must be a CatalogItem.
        final var viewHolder = (CatalogViewHolder) holder;
        final var catalogItem = (CatalogItem) items.get(position);
        // 1. Bind name text.
        String titleText = "";
        // A null name leaves titleText as the empty string, which clears the label and blocks the
        // tooltip further down.
        if (catalogItem.getName() != null) {
            titleText = catalogItem.getName();
        }

        // 2. Load thumbnail
        String imageUrl = catalogItem.getWebpOriginalImageUrl();
        // The fallback order is WebP original, then thumbnail, then original; for example, a null
        // WebP URL and an empty thumbnail URL fall through to the original URL.
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = catalogItem.getThumbnailImageUrl();
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = catalogItem.getOriginalImageUrl();
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The shimmer is made visible before the request goes to lq.m, together with a
            // RequestListener of kind 7 that receives this adapter and the holder.
            setShimmerVisible(viewHolder, true);

            lq.m(viewHolder.thumbnail, imageUrl,
                    new RequestListener(this, viewHolder, 7),
                    Priority.IMMEDIATE);

        } else {
            // With no usable URL the shimmer is hidden, so a recycled card does not keep showing
            // it.
            setShimmerVisible(viewHolder, false);
        }

        if (!titleText.isEmpty()) {
            viewHolder.nameView.setText(titleText);
        } else {
            viewHolder.nameView.setText("");
        }


        final String name = titleText;

        // Listener kind 13 receives this adapter, the bound item and the same name string shown in
        // the label.
        holder.itemView.setOnClickListener(new MultiActionClickListener(this, catalogItem, name, 13));
        // A tooltip is set only on tablets, for a non-empty name, and on API 26 (O) or later,
        // where View.setTooltipText exists.
        if (DialogUtils.isTablet(context) && !name.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.itemView.setTooltipText(name);
        }
    }

    /**
     * The null check covers a layout without shimmer_view_container, where findViewById returns
     * null.
     */
    public static void setShimmerVisible(@NonNull final CatalogViewHolder viewHolder, final boolean visible) {
        if (viewHolder.shimmerView != null) {
            viewHolder.shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
