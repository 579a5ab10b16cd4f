/*
 * Volley success listener for a login made by the sticker search screen. It stores a non-empty
 * session token, then reissues the request that needed it with the same page, refresh flag and
 * query. Type 0 reissues the popular-tags load and type 1 the sticker search. Without a token,
 * type 0 shows the tag error state and type 1 the empty state. Nothing happens while the host
 * activity is not usable.
 */
package app.sticker.callbacks;

import android.text.TextUtils;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;

import app.svg.DialogUtils;

import com.android.volley.Response;

public final class SearchStickerLoginCallback implements Response.Listener {
    public final SearchStickerFragment fragment;
    public final int type;
    public final int page;
    public final boolean refresh;
    public final String query;

    public SearchStickerLoginCallback(SearchStickerFragment searchStickerFragment, int type, int page, Boolean refresh, String query) {
        this.fragment = searchStickerFragment;
        this.type = type;
        this.page = page;
        this.refresh = refresh;
        // A null query is stored as empty text, so the retried search never receives null.
        this.query = query == null ? "" : query;
    }

    @Override
    public final void onResponse(Object obj) {
        boolean tokenSaved;
        DoLoginResponse doLoginResponse = (DoLoginResponse) obj;
        SearchStickerFragment searchStickerFragment = fragment;
        if (DialogUtils.isContextUsable(searchStickerFragment.hostActivity)) {
            int requestType = type;
            // A missing response, response body or token, or an empty token, counts as not saved
            // and leaves the stored session token unchanged.
            if (doLoginResponse == null || doLoginResponse.getResponse() == null || doLoginResponse.getResponse().getSessionToken() == null) {
                tokenSaved = false;
            } else {
                String sessionToken = doLoginResponse.getResponse().getSessionToken();
                if (!TextUtils.isEmpty(sessionToken)) {
                    SessionManager.getInstance().setSessionToken(sessionToken);
                    tokenSaved = true;
                } else {
                    tokenSaved = false;
                }
            }
            if (!tokenSaved) {
                if (requestType == 0) {
                    searchStickerFragment.showTagErrorState();
                    return;
                } else if (requestType == 1) {
                    searchStickerFragment.showEmptyState();
                    return;
                } else {
                    return;
                }
            }
            // Retry the request that needed the new session token
            boolean requestRefresh = this.refresh;
            int requestPage = this.page;
            // Types other than 0 and 1 neither retry nor show an error state.
            if (requestType == 0) {
                searchStickerFragment.loadPopularTags(requestPage, requestRefresh);
            } else if (requestType == 1) {
                searchStickerFragment.loadStickerSearch(requestPage, requestRefresh, query);
            }
        }
    }
}
