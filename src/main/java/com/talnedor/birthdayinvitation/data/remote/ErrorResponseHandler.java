/*
 * Handles Volley errors, using the int type to decide which receiver target is cast to and how it
 * reacts. Types 0 and 1 turn the VolleyError into a message through EventApi.parseError and pass
 * it to an m4_2 or an ApiCallback. Type 2 refreshes a CollectionStickerResultFragment's empty
 * state if it is still attached. Type 3 stops StickerItemFragment's loaders and paging and shows
 * its error state. Any other type hides StickerOptFragment's spinners and shows its error state
 * plus a connection tooltip. Type numbers do not match ApiResponseHandler's: StickerItemFragment
 * is type 2 there but type 3 here.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.view.View;

import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.google.android.gms.internal.measurement.m4_2;

import app.adapter.MediaGridAdapter;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import app.res.StringIds;
import app.svg.DialogUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class ErrorResponseHandler implements ErrorListener {

    /**
     * Selects the branch in onErrorResponse; every value above 3 goes to the StickerOptFragment
     * branch.
     */
    public final int type;

    public final Object target;

    public ErrorResponseHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.type) {
            case 0:
                ((m4_2) this.target).onError(EventApi.parseError(volleyError));
                return;
            case 1:
                ((ApiCallback) this.target).onError(EventApi.parseError(volleyError));
                return;
            case 2:
                CollectionStickerResultFragment collectionStickerResultFragment = (CollectionStickerResultFragment) this.target;
                // The empty state is refreshed only while the activity is usable and the fragment
                // is added.
                if (DialogUtils.isContextUsable(collectionStickerResultFragment.activity) && collectionStickerResultFragment.isAdded()) {
                    collectionStickerResultFragment.updateEmptyState();
                    return;
                }
                return;
            case 3:
                StickerItemFragment stickerItemFragment = (StickerItemFragment) this.target;
                ConcurrentHashMap concurrentHashMap = StickerItemFragment.stickerCache;
                // This cleanup runs before the usability check, so loaders stop even for a
                // fragment that has since been detached.
                stickerItemFragment.removeTrailingLoader();
                stickerItemFragment.removeLoaders();
                MediaGridAdapter mediaGridAdapter = stickerItemFragment.adapter;
                if (mediaGridAdapter != null) {
                    // Clears the paging flags in the same way as the success route in
                    // ApiResponseHandler.
                    mediaGridAdapter.hasMore = false;
                    mediaGridAdapter.isLoading = false;
                }
                View view = stickerItemFragment.errorProgressBar;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // The error state is shown only while the activity is usable and the fragment is
                // added.
                if (DialogUtils.isContextUsable(stickerItemFragment.activity) && stickerItemFragment.isAdded()) {
                    stickerItemFragment.updateErrorState();
                    return;
                }
                return;
            default:
                StickerOptFragment stickerOptFragment = (StickerOptFragment) this.target;
                View view2 = stickerOptFragment.progressIndicator;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                View view3 = stickerOptFragment.errorProgressBar;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
                volleyError.getMessage();
                // No canShowUi check runs before the error state and tooltip, unlike the default
                // success route in ApiResponseHandler.
                StickerOptFragment.showErrorState(stickerOptFragment);
                stickerOptFragment.showTabTooltip(stickerOptFragment.getString(StringIds.err_no_unable_to_connect));
                return;
        }
    }
}
