/*
 * Click listener for the collection sticker results screen with two actions chosen by type. Type 0
 * scrolls the grid to its first item. Any other value empties the image list, refreshes the
 * adapter when one exists and requests page 1 through loadPage.
 */
package app.sticker.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;

public final class StickerResultClickListener implements View.OnClickListener {
    public final int type;
    public final CollectionStickerResultFragment fragment;
    public StickerResultClickListener(CollectionStickerResultFragment collectionStickerResultFragment, int type) {
        this.type = type;
        this.fragment = collectionStickerResultFragment;
    }
    @Override
    public final void onClick(android.view.View view) {
        switch (type) {
            case 0:
                // Jump back to the first item
                fragment.recyclerView.scrollToPosition(0);
                break;
            default:
                // Drop the current results and reload from the first page
                CollectionStickerResultFragment collectionStickerResultFragment = fragment;
                // The list is cleared and the adapter notified before loadPage, so the grid drops
                // the old images before the first page is requested. notifyDataSetChanged fits
                // because the whole list changed.
                collectionStickerResultFragment.images.clear();
                RecyclerView.Adapter recyclerAdapter = collectionStickerResultFragment.imageAdapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyDataSetChanged();
                }
                collectionStickerResultFragment.loadPage(1);
                break;
        }
    }
}
