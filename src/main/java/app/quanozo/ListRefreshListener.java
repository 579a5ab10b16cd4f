/*
 * Answers a pull-to-refresh on the list page by asking the fragment's font activity to reload the
 * catalog, passing true. It does nothing when getFontActivity returns null.
 */
package app.quanozo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;

/**
 * Reloads the font catalog when the list page is pulled to refresh.
 */
public final class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final QuanoZoListFragment fragment;

    public ListRefreshListener(QuanoZoListFragment quanoZoListFragment) {
        this.fragment = quanoZoListFragment;
    }

    @Override
    public void onRefresh() {

        QuanoZoActivity quanoZoActivity = this.fragment.getFontActivity();
        if (quanoZoActivity != null) {
            quanoZoActivity.loadCatalog(true);
        }
    }
}
