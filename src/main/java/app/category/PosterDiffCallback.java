/*
 * DiffUtil callback for three list kinds, chosen by mode: 0 for poster grids, 1 for mixed rows of
 * posters and SeeMoreItem, and any other value for category lists. Identity and content are
 * compared separately, so a changed thumbnail or size triggers a rebind rather than a move.
 */
package app.category;

import app.poster.SeeMoreItem;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;

import java.util.Objects;

public final class PosterDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    public final int mode;

    public PosterDiffCallback(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * areItemsTheSame matches items by id only: post_id for posters and cat_id for category lists.
     */
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Any mode other than 0 or 1 casts both items to PosterDataList.
        switch (mode) {
            case 0:
                {
                    PosterThumbFull oldPoster = (PosterThumbFull) oldItem;
                    PosterThumbFull newPoster = (PosterThumbFull) newItem;
                    return oldPoster.getPost_id() == newPoster.getPost_id();
                }
            case 1:
                // A poster and a SeeMoreItem are never the same item; two SeeMoreItems always are.
                return oldItem instanceof PosterThumbFull && newItem instanceof PosterThumbFull
                        ? ((PosterThumbFull) oldItem).getPost_id() == ((PosterThumbFull) newItem).getPost_id()
                        : oldItem instanceof SeeMoreItem && newItem instanceof SeeMoreItem;
            default:
                {
                    PosterDataList oldList = (PosterDataList) oldItem;
                    PosterDataList newList = (PosterDataList) newItem;
                    return oldList.getCat_id() == newList.getCat_id();
                }
        }
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (mode) {
            case 0:
                {
                    PosterThumbFull oldPoster = (PosterThumbFull) oldItem;
                    PosterThumbFull newPoster = (PosterThumbFull) newItem;
                    // Requires the same id and a non-null old thumbnail equal to the new one, so a
                    // null old thumbnail always counts as changed and forces a rebind.
                    return oldPoster.getPost_id() == newPoster.getPost_id()
                            && oldPoster.getPost_thumb() != null
                            && oldPoster.getPost_thumb().equals(newPoster.getPost_thumb());
                }
            case 1:
                // Mode 1 does not check the id again and uses Objects.equals, so two null
                // thumbnails count as equal. SeeMoreItems are equal when their remainingCount
                // values match.
                return oldItem instanceof PosterThumbFull && newItem instanceof PosterThumbFull
                        ? Objects.equals(((PosterThumbFull) oldItem).getPost_thumb(), ((PosterThumbFull) newItem).getPost_thumb())
                        : oldItem instanceof SeeMoreItem && newItem instanceof SeeMoreItem
                                && ((SeeMoreItem) oldItem).remainingCount == ((SeeMoreItem) newItem).remainingCount;
            default:
                {
                    PosterDataList oldList = (PosterDataList) oldItem;
                    PosterDataList newList = (PosterDataList) newItem;
                    // Lists only differ in content when both are present with different sizes
                    boolean sameSize = !(oldList.getPoster_list() != null && newList.getPoster_list() != null
                            && oldList.getPoster_list().size() != newList.getPoster_list().size());
                    // Example: the same name with 5 and 5 posters counts as equal, 5 and 6 counts
                    // as changed, and null and 6 counts as equal.
                    return oldList.getCat_name().equals(newList.getCat_name()) && sameSize;
                }
        }
    }
}
