/*
 * Makes a bottom sheet dialog full-screen once it is shown. The constructor's kind picks the
 * fragment type: 0 casts the fragment to the paywall sheet, any other value to the VIP
 * subscription sheet. Each branch passes that fragment's context and the stored dialog to
 * DialogUtils.setupFullScreenSheet. A kind that does not match the fragment's real class fails
 * with a ClassCastException on the first show.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.svg.DialogUtils;

public final class BottomSheetShowListener2 implements android.content.DialogInterface.OnShowListener {

    /**
     * 0 for the paywall sheet; any other value is treated as the VIP subscription sheet.
     */
    public final int kind;

    public final BottomSheetDialogFragment fragment;

    /**
     * The dialog that is made full-screen; it is used in place of the DialogInterface that onShow
     * receives.
     */
    public final com.google.android.material.bottomsheet.BottomSheetDialog style;

    public BottomSheetShowListener2(BottomSheetDialogFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog style, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.style = style;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        int kind = this.kind;
        com.google.android.material.bottomsheet.BottomSheetDialog view = this.style;

        BottomSheetDialogFragment obj = this.fragment;
        switch (kind) {
            case 0:
                PaywallBottomSheetFragment payObj = (PaywallBottomSheetFragment) obj;
                int[] arr = PaywallBottomSheetFragment.gradientColors;
                DialogUtils.setupFullScreenSheet(payObj.getContext(), view);
                break;
            default:
                VipSubscriptionBottomSheetFragment obj2 = (VipSubscriptionBottomSheetFragment) obj;
                DialogUtils.setupFullScreenSheet(obj2.getContext(), view);
                break;
        }
    }

}
