/*
 * Click handler whose action number either picks a fragment filter by string id or, for action 2,
 * restarts loading behind a shimmer.
 */
package app.poster;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.talnedor.birthdayinvitation.ui.templates.TemplatesFragment;

import app.res.StringIds;

import g2.PagedListPresenter;

public final class TemplatesClickListener implements View.OnClickListener {
    public final int action;
    public final TemplatesFragment fragment;

    public TemplatesClickListener(TemplatesFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Actions 0, 1, 3 and 4 each select one filter; action 3 selects the all filter.
            case 0:
                fragment.selectFilter(StringIds.cat_box_thumbnail_title);
                return;
            case 1:
                fragment.selectFilter(StringIds.cat_box_social_title);
                return;
            case 2:
                {
                    // pendingReload stops the swipe indicator from following the refreshing flag
                    // while the shimmer shows; TemplatesCallback.onRefresh clears it.
                    fragment.pendingReload = true;
                    fragment.showShimmer();
                    PagedListPresenter pagingState = (PagedListPresenter) fragment.adapter.d.g;
                    if (Build.ID != null) {
                        Log.isLoggable("Paging", 3);
                    }
                    pagingState.c.a();
                    return;
                }
            case 3:
                fragment.selectFilter(StringIds.filter_all);
                return;
            case 4:
                fragment.selectFilter(StringIds.cat_box_poster_title);
                return;
            // Action 5 and any unknown action select the logo filter.
            default:
                fragment.selectFilter(StringIds.cat_box_logo_title);
                return;
        }
    }
}
