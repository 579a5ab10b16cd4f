package app.background.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;

import app.res.StringIds;
import app.svg.DialogUtils;

/**
 * Errors of SearchBackgroundFragment's requests: (fragment, page) for the guest login, and
 * (fragment, page, pagination, query) for a page of search results.
 */
public final class ErrorListener implements Response.ErrorListener {
    public final int kind;
    public final SearchBackgroundFragment fragment;
    public final int page;
    public final boolean pagination;

    public ErrorListener(SearchBackgroundFragment fragment, int page) {
        this.kind = 0;
        this.fragment = fragment;
        this.page = page;
        this.pagination = false;
    }

    public ErrorListener(SearchBackgroundFragment fragment, int page, boolean pagination, String query) {
        this.kind = 1;
        this.fragment = fragment;
        this.page = page;
        this.pagination = pagination;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        SearchBackgroundFragment f = fragment;
        if (!DialogUtils.isContextUsable(f.hostActivity) || !f.isAdded()) {
            return;
        }
        SearchBackgroundFragment.forwardSearch(f, f.getString(StringIds.err_no_unable_to_connect));
        if (kind == 0) {
            // The login served either list, so the loader is cleared and the tag panel updated.
            f.removeLoadingItem();
            SearchBackgroundFragment.updateTagErrorView(f);
            f.isLoading = false;
            SearchBackgroundFragment.finishStickerLoading(f, page, pagination);
        } else {
            f.isLoading = false;
            SearchBackgroundFragment.finishStickerLoading(f, page, pagination);
        }
    }
}
