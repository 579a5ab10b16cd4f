/*
 * Value for a row's see-more tile: the number shown on the tile as "+N", and the poster list it
 * carries.
 */
package app.poster;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;

public final class SeeMoreItem {
    public final int remainingCount;
    public final PosterDataList posters;

    public SeeMoreItem(int remainingCount, PosterDataList posters) {
        this.remainingCount = remainingCount;
        this.posters = posters;
    }
}
