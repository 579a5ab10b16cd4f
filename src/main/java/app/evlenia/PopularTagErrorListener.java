/*
 * Handles a failed popular-tag load for the home search screen. The constructor picks the mode:
 * the two-argument one gives mode 1, the three-argument one mode 0. Both modes do nothing when the
 * activity is unusable or the fragment is detached, and otherwise report the failed page to the
 * fragment with a no-internet toast.
 */
package app.evlenia;

import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import app.res.StringIds;
import app.svg.DialogUtils;

/**
 * Error listener for home popular tag loads.
 */

public final class PopularTagErrorListener implements ErrorListener {

    public final int  mode;
    public final HomeSearchFragment fragment;
    public final int page;

    public PopularTagErrorListener(HomeSearchFragment fragment, int page) {
        this.mode   = 1;
        this.fragment = fragment;
        this.page   = page;
    }

    public PopularTagErrorListener(HomeSearchFragment fragment, int page, boolean homeMode) {
        this.mode   = 0;
        this.fragment = fragment;
        this.page   = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 0: {
                if (!DialogUtils.isContextUsable(fragment.activity) || !fragment.isAdded()) return;
                if (DialogUtils.isContextUsable(fragment.activity) && fragment.isAdded()) {
                    // Mode 0 shows the toast before reporting the failed page.
                    fragment.showToast(fragment.getString(StringIds.err_no_internet_popular_tag));
                }
                fragment.onLoadFailed(page, true);
                break;
            }

            default: {
                if (!DialogUtils.isContextUsable(fragment.activity) || !fragment.isAdded()) return;
                // The error view is hidden before the page is marked as failed, and the toast
                // comes last.
                fragment.hideError();
                fragment.onLoadFailed(page, true);
                fragment.showToast(fragment.getString(StringIds.err_no_internet_popular_tag));
                break;
            }
        }
    }
}
