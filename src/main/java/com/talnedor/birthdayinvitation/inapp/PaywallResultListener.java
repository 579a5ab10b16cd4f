/*
 * Handles the result posted under "paywall_result" once. A bundle with purchased set to true
 * unlocks at once. Any other result preloads the rewarded ad and, if the activity's fragment
 * manager can still take transactions, shows RewardConsentBottomSheet with the stored title and
 * subtitle. The sheet reports back through a CallbackHost built from this listener, the activity
 * and the unlock listener.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import app.compat.CallbackHost;
import app.res.StyleIds;

import com.talnedor.birthdayinvitation.ads.RewardedUnlockAd;

/**
 * Handles the paywall result: unlocks right away after a purchase, otherwise
 * offers the reward consent sheet.
 */
public final class PaywallResultListener implements FragmentResultListener {

    public final FragmentManager fragmentManager;
    public final UnlockListener unlockListener;
    public final FragmentActivity activity;
    public final String sheetTitle;
    public final String sheetSubtitle;

    public PaywallResultListener(FragmentManager fragmentManager, UnlockListener unlockListener, FragmentActivity fragmentActivity, String str, String str2) {
        this.fragmentManager = fragmentManager;
        this.unlockListener = unlockListener;
        this.activity = fragmentActivity;
        this.sheetTitle = str;
        this.sheetSubtitle = str2;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        // The listener is removed first, so it handles only one result per registration even if
        // another is posted later.
        this.fragmentManager.clearFragmentResultListener("paywall_result");
        // A bundle without the key reads as false and takes the reward path.
        boolean purchased = bundle.getBoolean("purchased", false);
        UnlockListener unlockListener = this.unlockListener;
        if (purchased) {
            unlockListener.onUnlocked();
            return;
        }
        // The preload runs even when the sheet below ends up not being shown.
        RewardedUnlockAd.preload();
        FragmentActivity fragmentActivity = this.activity;
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        CallbackHost callbackHost = new CallbackHost(this, fragmentActivity, unlockListener);
        // Showing a dialog fragment after state is saved, or on a destroyed manager, would throw,
        // so in that case the sheet is skipped and nothing unlocks.
        if (!supportFragmentManager.isStateSaved() && !supportFragmentManager.isDestroyed()) {
            RewardConsentBottomSheet newInstance = RewardConsentBottomSheet.newInstance(this.sheetTitle, this.sheetSubtitle);
            // The sheet reports the user's choice back through this holder.
            newInstance.callbackHolder = callbackHost;
            newInstance.setStyle(0, StyleIds.AppBottomSheetDialogTheme);
            newInstance.show(supportFragmentManager, "RewardConsentBottomSheet");
        }
    }
}
