package app.sticker.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;

/**
 * Click listener for {@link StickerItemFragment}, selected by an action tag:
 * <ul>
 *   <li>{@link #VALUE_0} (=0): scroll the recycler back to the top.</li>
 *   <li>any other value: show the progress bar, drop the cached page and
 *       fetch the first page again.</li>
 * </ul>
 */
public final class StickerItemClickListener implements View.OnClickListener {

    private static final int VALUE_0 = 0;

    public final StickerItemFragment f;
    public final int value;

    /**
     * value picks the action in onClick; only 0 has its own branch.
     */
    public StickerItemClickListener(StickerItemFragment f, int value) {
        this.value = value;
        this.f = f;
    }

    @Override
    public void onClick(View view) {
        switch (value) {
            case VALUE_0: {
                RecyclerView recyclerView = f.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                break;
            }
            default: {
                View pb = f.errorProgressBar;
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
                // The cache entry is dropped only for a positive catalog id. The list is cleared
                // and the adapter notified before page 1 is fetched again, so old rows are not
                // shown while it loads.
                if (f.catalogId > 0) {
                    StickerItemFragment.stickerCache.remove(f.catalogId);
                }
                f.stickerList.clear();
                if (f.adapter != null) {
                    f.adapter.notifyDataSetChanged();
                }
                f.fetchStickers(1);
                break;
            }
        }
    }
}
