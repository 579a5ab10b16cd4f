/*
 * Small runnables that change SearchStickerFragment state, chosen by type. Type 0 appends a null
 * footer to searchResults and notifies the insert. Type 1 removes the last entry and notifies the
 * removal. Any other type clears isLoadingMore. The fragment's refreshRunnable field holds one of
 * these, and SearchStickerCallbacks posts it 500 ms after a selection.
 */
package app.sticker.callbacks;

import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.util.ArrayList;

public final class SearchStickerLoaderTask implements Runnable {
    public final int type;
    public final SearchStickerFragment fragment;
    public SearchStickerLoaderTask(SearchStickerFragment searchStickerFragment, int type) {
        this.type = type;
        this.fragment = searchStickerFragment;
    }
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Append the loading footer
                SearchStickerFragment searchStickerFragment = fragment;
                ArrayList arrayList = searchStickerFragment.searchResults;
                try {
                    // Adding first and then notifying at size minus 1 reports the null at its own
                    // index: with 10 results it lands at index 10.
                    arrayList.add(null);
                    searchStickerFragment.stickerAdapter.notifyItemInserted(arrayList.size() - 1);
                    break;
                } catch (Throwable th) {
                    th.printStackTrace();
                    break;
                }
            case 1:
                // Remove the loading footer
                SearchStickerFragment hostFragment = fragment;
                ArrayList resultList = hostFragment.searchResults;
                try {
                    // Removing first and then notifying at the new size reports the old index:
                    // from 11 entries, index 10. An empty list throws IndexOutOfBoundsException,
                    // which is printed and ignored.
                    resultList.remove(resultList.size() - 1);
                    hostFragment.stickerAdapter.notifyItemRemoved(resultList.size());
                    break;
                } catch (Throwable th) {
                    th.printStackTrace();
                    break;
                }
            default:
                fragment.isLoadingMore = false;
                break;
        }
    }
}
