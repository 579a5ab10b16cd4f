/*
 * Two-step runnable on the popular tag list. Type 0 removes the last tag entry, notifies the
 * removal and then posts a type 1 task to the same list view. Any other type appends a null entry
 * and notifies the insert. Because the append is posted separately, it is queued after the current
 * message, so the removal is reported first.
 */
package app.sticker.callbacks;

import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.util.ArrayList;

public final class SearchStickerPagingTask implements Runnable {
    public final int type;
    public final SearchStickerPagingListener owner;
    public SearchStickerPagingTask(SearchStickerPagingListener searchStickerPagingListener, int type) {
        this.type = type;
        this.owner = searchStickerPagingListener;
    }
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Remove the last entry, then post the footer insertion
                SearchStickerPagingListener searchStickerPagingListener = this.owner;
                SearchStickerFragment searchStickerFragment = searchStickerPagingListener.fragment;
                ArrayList arrayList = searchStickerFragment.tagList;
                try {
                    // With 8 tags, index 7 is removed and the removal is reported at index 7. An
                    // empty list throws; the exception is printed and the follow-up task is never
                    // posted.
                    arrayList.remove(arrayList.size() - 1);
                    searchStickerFragment.popularTagAdapter.notifyItemRemoved(arrayList.size());
                    searchStickerFragment.popularTagsList.post(new SearchStickerPagingTask(searchStickerPagingListener, 1));
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            default:
                SearchStickerFragment listFragment = this.owner.fragment;
                ArrayList tags = listFragment.tagList;
                try {
                    // The appended null is reported at size minus 1, which is its own index.
                    tags.add(null);
                    listFragment.popularTagAdapter.notifyItemInserted(tags.size() - 1);
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
        }
    }
}
