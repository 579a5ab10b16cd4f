/*
 * Tells a GridLayoutManager how many columns each position spans. The type code chooses which
 * adapter class to cast to and which of its view types fill a whole row; every other view type
 * takes one column. MediaGridAdapter installs it with codes 0 and 3, so its loading and refresh
 * cells (types 1 and 2) stretch across the full row.
 */
package app.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.StickerAdapter;


import app.sticker.catalog.StickerGridAdapter;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final RecyclerView.Adapter adapter;
    public final GridLayoutManager layoutManager;
    /**
     * Picks the rule: 1 uses StickerAdapter, 2 uses StickerGridAdapter, and 0 or any other code,
     * such as 3, uses MediaGridAdapter. The adapter must be of the matching class, or the cast in
     * getSpanSize throws ClassCastException.
     */
    public final int type;

    public GridSpanSizeLookup(RecyclerView.Adapter adapter, GridLayoutManager layoutManager, int i) {
        this.type = i;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(final int i) {
        // Example: with a span count of 3 and code 2, a StickerGridAdapter item of view type 5
        // returns 3 and fills the row, while view type 0 returns 1.
        switch (this.type) {
            case 0: {
                MediaGridAdapter MediaGridAdapter = (MediaGridAdapter) this.adapter;
                int itemViewType = MediaGridAdapter.getItemViewType(i);
                return (itemViewType == 1 || itemViewType == 2) ? this.layoutManager.getSpanCount() : 1;
            }
            case 1: {
                return ((StickerAdapter) this.adapter).getItemViewType(i) != 0 ? this.layoutManager.getSpanCount() : 1;
            }
            case 2: {
                StickerGridAdapter StickerGridAdapter = (StickerGridAdapter) this.adapter;
                int itemViewType2 = StickerGridAdapter.getItemViewType(i);
                return (itemViewType2 == 1 || itemViewType2 == 2 || itemViewType2 == 5 || itemViewType2 == 6) ? this.layoutManager.getSpanCount() : 1;
            }
            default: {
                MediaGridAdapter MediaGridAdapter2 = (MediaGridAdapter) this.adapter;
                int itemViewType3 = MediaGridAdapter2.getItemViewType(i);
                return (itemViewType3 == 1 || itemViewType3 == 2) ? this.layoutManager.getSpanCount() : 1;
            }
        }
    }
}
