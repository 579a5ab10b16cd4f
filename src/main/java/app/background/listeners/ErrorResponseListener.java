/*
 * Handles a failed Volley request for one page of a list, in one of two modes: mode 0 serves a
 * BackgroundFragment and any other mode a CollectionStickerResultFragment. Each branch does
 * nothing unless its fragment is still usable. It then hides the progress indicator, shows a
 * no-internet message and reports the page at position as finished, with the flag set to true. The
 * message wording and the way it is shown depend on the fragment type.
 */
package app.background.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.StringIds;
import app.svg.DialogUtils;
import app.svg.LayoutBehavior;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.zenmetor.networklibrary.VolleyErrorHelper;

public final class ErrorResponseListener implements com.android.volley.Response.ErrorListener {

    public final int mode;
    public final Fragment fragment;
    /**
     * Page number of the failed request, handed back unchanged to handlePageResult or
     * finishLoading.
     */
    public final int position;

    /**
     * Arguments come in the order position, mode, fragment, unlike the other listeners in this
     * package, which take the fragment first.
     */
    public ErrorResponseListener(int position, int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        switch (this.mode) {
            case 0:
                BackgroundFragment fragment = (BackgroundFragment) this.fragment;
                if (fragment.isActive()) {
                    // Hides the progress indicator.
                    BackgroundFragment.setViewVisibility(View.GONE, fragment.progressIndicator);
                    String message = fragment.getString(StringIds.err_no_internet_backgrounds);
                    BackgroundOptFragment opt = fragment.findOptFragment();
                    if (opt != null) {
                        opt.showAnchorTooltip(message);
                    }
                    // Called only while the fragment is active; if the fragment has gone inactive,
                    // the page is never reported as finished.
                    BackgroundFragment.handlePageResult(fragment, this.position, true);
                    return;
                }
                return;
            default:
                CollectionStickerResultFragment fragment2 = (CollectionStickerResultFragment) this.fragment;
                if (DialogUtils.isContextUsable(fragment2.activity6) && fragment2.isAdded()) {
                    View view = fragment2.progressIndicator;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    String message2 = null;
                    // The sticker type selects the message: 1 graphics, 2 shapes, 3 text arts. Any
                    // other value falls back to VolleyErrorHelper.getMessage(null).
                    int i = fragment2.logoStickerType;
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                message2 = VolleyErrorHelper.getMessage(null);
                            } else {
                                message2 = fragment2.getString(StringIds.err_no_internet_text_arts);
                            }
                        } else {
                            message2 = fragment2.getString(StringIds.err_no_internet_shapes);
                        }
                    } else {
                        message2 = fragment2.getString(StringIds.err_no_internet_graphics);
                    }
                    if (DialogUtils.isContextUsable(fragment2.activity6) && fragment2.isAdded()) {
                        RecyclerView view2 = fragment2.recyclerView;
                        if (view2 != null) {
                            LinearLayout linearLayout = fragment2.anchorView;
                            // The snackbar needs both the list and the anchor layout. If either is
                            // missing the message is skipped, but finishLoading still runs.
                            if (linearLayout != null && message2 != null) {
                                LayoutBehavior.showSnackbar(fragment2.activity6, view2, linearLayout, message2);
                            }
                        }
                    }
                    CollectionStickerResultFragment.finishLoading(fragment2, this.position, true);
                    return;
                }
                return;
        }
    }
}
