/*
 * Handles a long press on a sticker cell from either StickerAdapter or the catalog's
 * StickerGridAdapter, with kind choosing which casts apply. It acts only when the adapter has a
 * callback, the holder is still bound to a position and the stored URL is non-empty.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.networking.model.BgImage;

import app.sticker.catalog.StickerGridAdapter;

/**
 * Long-click handler shared by two adapters. kind 0 casts to StickerAdapter and StickerViewHolder,
 * and any other kind casts to StickerGridAdapter and its StickerViewHolder.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * URL captured by the binder when the listener was made, not read from the item at press time.
     */
    public final String sampleImage;
    public final int kind;

    public ItemLongClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, String str, BgImage bgImage, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.sampleImage = str;
    }


    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                StickerAdapter stickerAdapter = (StickerAdapter) adapter;
                StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                // -1 means the holder is no longer bound to an adapter position, for example while
                // being removed, so the press is ignored.
                int position = stickerHolder.getBindingAdapterPosition();
                if (stickerAdapter.callback != null && position != -1) {
                    String imageUrl = sampleImage;
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        stickerAdapter.callback.getClass();
                    }
                }
                break;
            default:
                StickerGridAdapter gridAdapter = (StickerGridAdapter) adapter;
                app.sticker.catalog.StickerViewHolder gridHolder = (app.sticker.catalog.StickerViewHolder) holder;
                int gridPosition = gridHolder.getBindingAdapterPosition();
                if (gridAdapter.callback != null && gridPosition != -1) {
                    String imageUrl = sampleImage;
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        gridAdapter.callback.getClass();
                    }
                }
        }
        // Returning true consumes the long press in every case, so the view does not also fire its
        // click listener.
        return true;
    }
}
