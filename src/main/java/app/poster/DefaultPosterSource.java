package app.poster;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.talnedor.birthdayinvitation.data.model.PosterDataList;

/**
 * The fixed first and last rows of the combined template list, and the page transformer of the
 * category pager (kind 8): a page leaving the centre shrinks a little and fades.
 */
public final class DefaultPosterSource implements ViewPager2.PageTransformer {
    public final int kind;

    public DefaultPosterSource(int kind) {
        this.kind = kind;
    }

    public static PosterDataList headerItem() {
        PosterDataList item = new PosterDataList();
        item.setCategoryType("header");
        return item;
    }

    public static PosterDataList footerItem() {
        PosterDataList item = new PosterDataList();
        item.setCategoryType("footer");
        return item;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and -1 or 1 for its neighbours.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.1f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }
}
