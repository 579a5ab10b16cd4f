/*
 * Volley listener for a login reply that keeps the page number and refresh flag, so the same page
 * request can be retried through the fragment once a session token has been stored.
 */
package app.evlenia;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;

import com.android.volley.Response.Listener;
import app.svg.DialogUtils;

/**
 * Login completion listener.
 * On success  → stores the new session token and fetches the page.
 * On failure  → stops the refresh spinner and shows the error.
 */

public final class SessionLoginListener implements Listener {

    public final HomeSearchFragment fragment;
    public final int page;
    public final boolean refresh;

    public SessionLoginListener(HomeSearchFragment fragment,
                         int page, boolean refresh) {
        this.fragment  = fragment;
        this.page      = page;
        this.refresh   = refresh;
    }

    @Override
    public void onResponse(Object response) {
        DoLoginResponse loginResponse = (DoLoginResponse) response;

        // Returns with no UI change when the host activity is unusable or the fragment is
        // detached, so neither fetchPage nor the error views are touched then.
        if (!DialogUtils.isContextUsable(fragment.activity) || !fragment.isAdded()) return;

        if (loginResponse != null && loginResponse.getResponse() != null) {
            String token = loginResponse.getResponse().getSessionToken();
            // An empty token counts as missing and falls through to the error path, as does a null
            // reply or a null payload.
            if (token != null && token.length() > 0) {
                SessionManager.getInstance().setSessionToken(token);
                // Retries with the original page and refresh values; the return keeps the error
                // path below from also running.
                fragment.fetchPage(page, refresh);
                return;
            }
        }

        // No usable session token — show error
        if (fragment.fragmentContainer != null) {
            // The container may be null, so the spinner is only stopped when it exists, while the
            // footer item is removed and the error shown in every failure case.
            fragment.fragmentContainer.setRefreshing(false);
        }
        fragment.removeFooterItem();
        fragment.showError();
    }
}
