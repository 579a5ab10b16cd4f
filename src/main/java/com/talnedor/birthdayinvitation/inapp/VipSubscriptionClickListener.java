/*
 * Handles the taps on the VIP subscription sheet; the action code given at construction picks what
 * happens. Codes 0 to 3 close the sheet, open the privacy policy, show the terms sheet, or restore
 * purchases. Codes 4 to 7 select a plan by product id. Any other code either opens subscription
 * management or starts a purchase for the selected plan.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.view.View;

import app.callbacks2.BlurChangeListener;

public final class VipSubscriptionClickListener implements View.OnClickListener {
    public final int action;
    public final VipSubscriptionBottomSheetFragment fragment;

    public VipSubscriptionClickListener(VipSubscriptionBottomSheetFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.dismissAllowingStateLoss();
                break;
            case 1:
                fragment.openUrl("https://privacy-policy.example/");
                break;
            case 2:
                // showIfNotShown is given the parent fragment manager, so the terms sheet is added
                // alongside this sheet and not inside it.
                TermsOfUseBottomSheetFragment.showIfNotShown(fragment.getParentFragmentManager());
                break;
            case 3:
                VipSubscriptionBottomSheetFragment f = fragment;
                // The refreshed purchase state comes back through VipSubscriptionObserver, which
                // moves it onto the UI thread.
                f.billing.refreshPurchases(new VipSubscriptionObserver(f));
                break;
            case 4:
                // Selecting a plan only records it; payment starts later, from the default action.
                fragment.selectPlan("birthday_invitation_one_year");
                break;
            case 5:
                fragment.selectPlan("birthday_invitation_six_month");
                break;
            case 6:
                fragment.selectPlan("birthday_invitation_three_month");
                break;
            case 7:
                fragment.selectPlan("birthday_invitation_one_month");
                break;
            default:
                // With an active subscription open its management page, otherwise start the purchase.
                VipSubscriptionBottomSheetFragment subFragment = fragment;
                String skuId = subFragment.billing.getActiveSku();
                // A non-empty active SKU counts as a subscription, and the Play subscription page
                // is opened for it with this app's package name.
                if (skuId != null && !skuId.isEmpty()) {
                    final String string = subFragment.requireContext().getPackageName();
                    String url;
                    boolean isEmpty = skuId.isEmpty();
                    if (!isEmpty) {
                        url = "https://play.google.com/store/account/subscriptions?sku=" + skuId + "&package=" + string;
                    } else {
                        url = "https://play.google.com/store/account/subscriptions?package=" + string;
                    }
                    subFragment.openUrl(url);
                } else {
                    // The purchase uses the offer token of whatever plan selectPlan last stored in
                    // selectedPlan.
                    PriceInfo paymentID = subFragment.billing.getPriceInfo(subFragment.selectedPlan);
                    subFragment.billing.startPurchase(subFragment.requireActivity(), subFragment.selectedPlan, paymentID.offerToken, new BlurChangeListener(19, subFragment));
                }
                break;
        }
    }
}
