/*
 * Handles a failed Volley request for one of two screens, chosen by the constructor that is used.
 * For the search-result activity it stops the refresh spinner and removes the end footer. If the
 * activity is still usable, it then shows a no-internet toast and reports the failed load through
 * onResultsReceived with the request's position. For the frame options fragment it hides progress
 * and shows the error only when the fragment is attached and the failed position is still the
 * pager's current page.
 */
package app.evlenia;

import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.StringIds;
import app.svg.DialogUtils;
import app.svg.ToastUtils;
import com.talnedor.birthdayinvitation.frames.FrameOptFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ConcurrentHashMap;

public final class VolleyErrorListener implements Response.ErrorListener {

    public final int kind;
    public final Object target;
    public final int position;

    public VolleyErrorListener(SearchResultActivity activity, int position) {
        this.kind = 0;
        this.target = activity;
        this.position = position;
    }

    /**
     * The middle int is not stored, and this constructor always sets kind 1.
     */
    public VolleyErrorListener(FrameOptFragment fragment, int unused, int position) {
        this.kind = 1;
        this.target = fragment;
        this.position = position;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        switch (kind) {
            case 0: {
                SearchResultActivity activity = (SearchResultActivity) target;
                SwipeRefreshLayout swipe = activity.swipeRefresh;
                if (swipe != null) {
                    swipe.setRefreshing(false);
                }
                activity.removeEndFooter();
                // The spinner and footer are reset in every case, but the toast and the results
                // callback are skipped when DialogUtils reports that the activity can no longer be
                // used.
                if (DialogUtils.isContextUsable(activity)) {
                    if (err != null) {
                        err.toString();
                        if (err.getMessage() != null) {
                            err.getMessage();
                        }
                    }
                    String msg = activity.getString(StringIds.err_no_internet_templates);
                    if (DialogUtils.isContextUsable(activity)) {
                        ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                    // Passes back the position given at construction, so the activity can tell
                    // which request failed.
                    activity.onResultsReceived(position, true);
                }
                return;
            }
            default: {
                FrameOptFragment frag = (FrameOptFragment) target;
                ConcurrentHashMap cache = FrameOptFragment.FRAME_ITEM_CACHE;
                // An error for a page the user has already left changes nothing; for example, a
                // failure for position 2 while page 3 is showing is ignored.
                if (frag.isAdded() && position == frag.viewPager.getCurrentItem()) {
                    frag.setProgressVisible(false);
                    frag.showError();
                }
                return;
            }
        }
    }
}
