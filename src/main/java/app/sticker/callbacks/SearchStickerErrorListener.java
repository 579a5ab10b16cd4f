/*
 * Handles Volley request failures for the sticker search screen in three variants, fixed by which
 * constructor is used. The (fragment, int) form gives type 0, the four-argument form type 1 and
 * the three-argument form type 2. Each variant acts only while the host activity is usable and the
 * fragment is added. It sends an error text to the opt fragment through sendSearchToOptFragment
 * and reloads the stored page through loadSearchPage or loadCatalogPage with true. Type 1 also
 * resets the paging state before that check.
 */
package app.sticker.callbacks;

import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.zenmetor.networklibrary.VolleyErrorHelper;

import app.res.StringIds;
import app.svg.DialogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SearchStickerErrorListener implements Response.ErrorListener {
    public final int type;
    public final SearchStickerFragment fragment;
    /**
     * The page number given at construction. After the failure it is handed back to the reload
     * helper.
     */
    public final int code;

    public SearchStickerErrorListener(SearchStickerFragment searchStickerFragment, Integer page, Boolean refresh, String query) {
        this.type = 1;
        this.fragment = searchStickerFragment;
        this.code = page;
    }

    public SearchStickerErrorListener(SearchStickerFragment searchStickerFragment, int page) {
        this.type = 0;
        this.fragment = searchStickerFragment;
        this.code = page;
    }

    public SearchStickerErrorListener(SearchStickerFragment searchStickerFragment, Integer page, Boolean refresh) {
        this.type = 2;
        this.fragment = searchStickerFragment;
        this.code = page;
    }

    @Override
    public final void onErrorResponse(VolleyError networkError) {
        switch (type) {
            case 0:
                SearchStickerFragment searchStickerFragment = this.fragment;
                if (DialogUtils.isContextUsable(searchStickerFragment.hostActivity) && searchStickerFragment.isAdded()) {
                    // Type 0 switches to the results view first, then reloads the stored page.
                    searchStickerFragment.showResultsView();
                    SearchStickerFragment.loadSearchPage(searchStickerFragment, this.code, true);
                    // logoStickerType picks the message: 1 the graphics no-internet string, 2 the
                    // shapes string, 3 the text-arts string. Any other value sends no message.
                    int stickerType = searchStickerFragment.logoStickerType;
                    if (stickerType != 1) {
                        if (stickerType != 2) {
                            if (stickerType == 3) {
                                SearchStickerFragment.sendSearchToOptFragment(searchStickerFragment, searchStickerFragment.getString(StringIds.err_no_internet_text_arts));
                                return;
                            }
                            return;
                        }
                        SearchStickerFragment.sendSearchToOptFragment(searchStickerFragment, searchStickerFragment.getString(StringIds.err_no_internet_shapes));
                        return;
                    }
                    SearchStickerFragment.sendSearchToOptFragment(searchStickerFragment, searchStickerFragment.getString(StringIds.err_no_internet_graphics));
                    return;
                }
                return;
            case 1:
                SearchStickerFragment pagingFragment = this.fragment;
                // The progress bar and isLoadingMore are reset before the usability check. This
                // lets a later page be requested even when the fragment is detached and nothing
                // else runs.
                pagingFragment.hideProgress();
                pagingFragment.isLoadingMore = false;
                if (DialogUtils.isContextUsable(pagingFragment.hostActivity) && pagingFragment.isAdded()) {
                    int stickerType = pagingFragment.logoStickerType;
                    // Uses the same mapping as type 0, except that types other than 1, 2 and 3
                    // still send the text from VolleyErrorHelper.getMessage.
                    String message = stickerType != 1 ? stickerType != 2 ? stickerType != 3 ? VolleyErrorHelper.getMessage(null) : pagingFragment.getString(StringIds.err_no_internet_text_arts) : pagingFragment.getString(StringIds.err_no_internet_shapes) : pagingFragment.getString(StringIds.err_no_internet_graphics);
                    SearchStickerFragment.sendSearchToOptFragment(pagingFragment, message);
                    pagingFragment.hideProgress();
                    SearchStickerFragment.loadSearchPage(pagingFragment, this.code, true);
                    return;
                }
                return;
            default:
                SearchStickerFragment catalogFragment = this.fragment;
                if (DialogUtils.isContextUsable(catalogFragment.hostActivity) && catalogFragment.isAdded()) {
                    if (DialogUtils.isContextUsable(catalogFragment.hostActivity) && catalogFragment.isAdded()) {
                        SearchStickerFragment.sendSearchToOptFragment(catalogFragment, catalogFragment.getString(StringIds.err_no_unable_to_connect));
                    }
                    // Type 2 reports a connection failure and reloads through loadCatalogPage
                    // instead of loadSearchPage.
                    SearchStickerFragment.loadCatalogPage(catalogFragment, this.code, true);
                    return;
                }
                return;
        }
    }
}
