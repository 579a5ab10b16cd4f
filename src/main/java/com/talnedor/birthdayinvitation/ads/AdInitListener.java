/*
 * Receives the Mobile Ads SDK initialization callback and forwards the status unchanged to the
 * static AdManager.onInitializationComplete, keeping no state of its own.
 */
package com.talnedor.birthdayinvitation.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdManager.onInitializationComplete(initializationStatus);
    }
}
