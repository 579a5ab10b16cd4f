/*
 * Click listener for the two choices in RewardConsentBottomSheet: variant 0 finishes with result 1
 * and any other variant with result 2, then the sheet is dismissed.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.view.View;

/**
 * Click listener for the choices of {@link RewardConsentBottomSheet}: reports
 * the picked choice to the sheet and dismisses it.
 */
public final class RewardConsentClickListener implements View.OnClickListener {

    public final int variant;
    public final RewardConsentBottomSheet sheet;

    public RewardConsentClickListener(RewardConsentBottomSheet sheet, int i) {
        this.variant = i;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                RewardConsentBottomSheet sheet = this.sheet;
                sheet.finishWithResult(1);
                // The result is reported before dismissing, and dismissing with state loss allowed
                // avoids an exception if the click comes after the host has saved its state.
                sheet.dismissAllowingStateLoss();
                return;
            default:
                RewardConsentBottomSheet sheet2 = this.sheet;
                sheet2.finishWithResult(2);
                sheet2.dismissAllowingStateLoss();
                return;
        }
    }
}
