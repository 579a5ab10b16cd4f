/*
 * Forwards a purchase-refresh result to the paywall fragment. While the fragment is added, the
 * message and purchased flag are posted to its activity's UI thread; a result arriving after it is
 * detached is dropped.
 */
package com.talnedor.birthdayinvitation.inapp;

public final class PaywallResultCallback implements ResultCallback {
    public final PaywallBottomSheetFragment dialogCategoryDetailsBinding1;

    public PaywallResultCallback(PaywallBottomSheetFragment paywallBottomSheetFragment) {
        dialogCategoryDetailsBinding1 = paywallBottomSheetFragment;
    }

    @Override
    public void onResult(final String str, final boolean purchased) {
        int[] iArr = PaywallBottomSheetFragment.gradientColors;
        final PaywallBottomSheetFragment paywallBottomSheetFragment = dialogCategoryDetailsBinding1;
        
        if (!paywallBottomSheetFragment.isAdded()) {
            return;
        }
        
        paywallBottomSheetFragment.requireActivity().runOnUiThread(new androidx.fragment.app.f_2(3, paywallBottomSheetFragment, str, purchased));
    }
}
