/*
 * Answers a pull-to-refresh on a grid page by asking the hosting QuanoZoActivity to reload the
 * catalog, passing true. If the fragment is detached, or hosted by another activity, the refresh
 * does nothing.
 */
package app.quanozo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoGridFragment;

/**
 * Reloads the font catalog when the grid page is pulled to refresh.
 */
public final class GridRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final QuanoZoGridFragment fragment;

    public GridRefreshListener(QuanoZoGridFragment quanoZoGridFragment) {
        this.fragment = quanoZoGridFragment;
    }

    @Override
    public void onRefresh() {

        QuanoZoActivity quanoZoActivity;
        QuanoZoGridFragment fragment = this.fragment;
        // instanceof is false for null, so this one check covers both a detached fragment and a
        // different host.
        if (fragment.getActivity() instanceof QuanoZoActivity) {
            quanoZoActivity = (QuanoZoActivity) fragment.getActivity();
        } else {
            quanoZoActivity = null;
        }
        if (quanoZoActivity != null) {
            quanoZoActivity.loadCatalog(true);
        }

    }
}
