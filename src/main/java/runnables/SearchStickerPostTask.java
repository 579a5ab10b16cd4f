/*
 * A Runnable that adds one trailing -11 entry to one of the fragment's two lists and tells that
 * list's adapter about the new last row. Before adding, it checks the current last entry, so
 * running it twice in a row still leaves a single trailing entry.
 */
package runnables;

import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import java.util.ArrayList;

/**
 * Appends a placeholder (id -11) unless one is already last: action 1 to the popular tags, action
 * 0 (and any other) to the sticker results.
 */
public final class SearchStickerPostTask implements Runnable {
    /**
     * The lists and adapters are read from this fragment when the task runs, not when it is
     * created.
     */
    public final SearchStickerFragment fragment;
    public final int action;

    public SearchStickerPostTask(SearchStickerFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        // Any exception, such as a ClassCastException from an element of another type, is
        // swallowed, and the task ends without adding.
        try {
            // Only 1 picks the tags; every other value, not just 0, goes to the search results.
            if (action == 1) {
                ArrayList tags = fragment.tagList;
                if (!tags.isEmpty()) {
                    TagList last = (TagList) tags.get(tags.size() - 1);
                    // A null last entry or a null id does not count as a match, so the entry is
                    // still appended after it.
                    if (last != null && last.getId() != null && last.getId().intValue() == -11) {
                        return;
                    }
                }
                tags.add(new TagList(Integer.valueOf(-11)));
                // The adapter is notified at the new index: with 5 tags present, the entry lands
                // at 5.
                fragment.popularTagAdapter.notifyItemInserted(tags.size() - 1);
            } else {
                ArrayList items = fragment.searchResults;
                if (!items.isEmpty()) {
                    BgImage last = (BgImage) items.get(items.size() - 1);
                    if (last != null && last.getImgId() != null && last.getImgId().intValue() == -11) {
                        return;
                    }
                }
                items.add(new BgImage(Integer.valueOf(-11)));
                fragment.stickerAdapter.notifyItemInserted(items.size() - 1);
            }
        } catch (Exception e) {
        }
    }
}
