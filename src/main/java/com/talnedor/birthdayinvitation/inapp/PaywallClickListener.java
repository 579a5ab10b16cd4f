/*
 * Handles the paywall sheet's buttons, and action picks the behaviour. 0 closes the sheet, 1 opens
 * a web page, 2 shows the terms sheet, 3 refreshes purchases, and any other value starts the
 * yearly subscription purchase. Refresh results come back through PaywallResultCallback, and
 * purchase results come back through a ListenerHolder bound to the fragment.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class PaywallClickListener implements View.OnClickListener {
    public final int action;
    public final PaywallBottomSheetFragment fragment;

    public PaywallClickListener(PaywallBottomSheetFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        int a = this.action;
        final PaywallBottomSheetFragment fragment = this.fragment;
        switch (a) {
            case 0:
                int[] iArr = PaywallBottomSheetFragment.gradientColors;
                // Closing unpaid is a result too: the unlock offer (PaywallResultListener) follows it.
                fragment.getParentFragmentManager().setFragmentResult("paywall_result", new android.os.Bundle());
                fragment.dismissAllowingStateLoss();
                return;
            case 1:
                int[] iArr2 = PaywallBottomSheetFragment.gradientColors;
                try {
                    // If no app can handle the VIEW intent, the exception is swallowed and the
                    // click does nothing.
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://apps-policy.example/privacy")));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                int[] iArr3 = PaywallBottomSheetFragment.gradientColors;
                TermsOfUseBottomSheetFragment.showIfNotShown(fragment.getParentFragmentManager());
                return;
            case 3:
                SubscriptionManager manager = fragment.subscriptionManager;
                PaywallResultCallback callback = new PaywallResultCallback(fragment);
                // Results arrive in PaywallResultCallback, which posts them to the UI thread only
                // while the fragment is added.
                manager.billingManager.refreshPurchases(callback);
                return;
            default:
                // purchaseInProgress keeps repeat taps from starting a second purchase flow. It is
                // set before the call and is not cleared here.
                if (!fragment.purchaseInProgress && fragment.getActivity() != null) {
                    fragment.purchaseInProgress = true;
                    SubscriptionManager subscriptionManager = fragment.subscriptionManager;
                    FragmentActivity activity = fragment.requireActivity();
                    CustomPathData priceInfo = fragment.priceInfo;
                    app.dispatch.ListenerHolder listener = new app.dispatch.ListenerHolder(16, fragment);
                    String offerToken;
                    // getOfferInfo stores the chosen offer token in codec; when there is no price
                    // info, null is passed instead.
                    if (priceInfo != null) {
                        offerToken = (String) priceInfo.codec;
                    } else {
                        offerToken = null;
                    }
                    subscriptionManager.billingManager.startPurchase(activity, "birthday_invitation_one_year", offerToken, listener);
                }
                return;
        }
    }
}
