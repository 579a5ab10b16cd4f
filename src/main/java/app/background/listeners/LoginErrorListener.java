package app.background.listeners;

import android.text.TextUtils;

import com.android.volley.Response;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;

import app.svg.DialogUtils;

/**
 * Guest login made because the background search had no session: the new token is saved and the
 * request that needed it is sent again. Type 0 is the popular tags, type 1 the image search.
 * Without a token the matching error view shows instead.
 */
public final class LoginErrorListener implements Response.Listener {
    public final SearchBackgroundFragment fragment;
    public final int requestType;
    public final int page;
    public final boolean loadMore;
    public final String keyword;

    public LoginErrorListener(SearchBackgroundFragment fragment, int requestType, int page, boolean loadMore, String keyword) {
        this.fragment = fragment;
        this.requestType = requestType;
        this.page = page;
        this.loadMore = loadMore;
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public final void onResponse(Object obj) {
        DoLoginResponse response = (DoLoginResponse) obj;
        if (!DialogUtils.isContextUsable(fragment.hostActivity) || !fragment.isAdded()) {
            return;
        }
        String token = response == null || response.getResponse() == null ? null : response.getResponse().getSessionToken();
        if (TextUtils.isEmpty(token)) {
            if (requestType == 0) {
                SearchBackgroundFragment.updateTagErrorView(fragment);
            } else {
                SearchBackgroundFragment.finishStickerLoading(fragment, page, loadMore);
            }
            return;
        }
        SessionManager.getInstance().setSessionToken(token);
        if (requestType == 0) {
            fragment.fetchTags(page, loadMore);
        } else {
            fragment.fetchStickers(page, keyword, loadMore);
        }
    }
}
