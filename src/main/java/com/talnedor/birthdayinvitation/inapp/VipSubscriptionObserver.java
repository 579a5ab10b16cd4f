/*
 * Carries billing updates back to the VIP sheet. As a ResultCallback it hands a SKU and its active
 * flag to a task run on the UI thread. As a LiveData observer it rebinds the prices and the action
 * buttons whenever the product list changes.
 */
package com.talnedor.birthdayinvitation.inapp;

import java.util.List;

public final class VipSubscriptionObserver implements androidx.lifecycle.Observer, ResultCallback {
    public final VipSubscriptionBottomSheetFragment fragment;

    public VipSubscriptionObserver(VipSubscriptionBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String sku, boolean active) {
        VipSubscriptionBottomSheetFragment host = fragment;
        // Results that arrive after the fragment is detached are dropped, since requireActivity
        // would throw.
        if (!host.isAdded()) {
            return;
        }
        host.requireActivity().runOnUiThread(
                new androidx.fragment.app.f_2(5, host, sku, active));
    }

    @Override
    public void onChanged(Object payload) {
        // The list itself is not read; any change just makes the sheet read prices again from its
        // billing object.
        List products = (List) payload;
        VipSubscriptionBottomSheetFragment host = fragment;
        host.bindPrices();
        host.updateActions();
    }
}
