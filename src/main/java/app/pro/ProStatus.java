package app.pro;

import android.content.Context;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.BillingManager;

/**
 * Whether the user holds the ad-free (Pro) purchase: billing is asked first, then the session's
 * stored purchase.
 */
public final class ProStatus {

    private ProStatus() {
    }

    public static boolean isPro(Context context) {
        BillingManager billingManager = BillingManager.getInstance(context);
        if (billingManager != null && billingManager.isAdFree()) return true;
        return SessionManager.getInstance(context).isAdFreePurchased();
    }
}
