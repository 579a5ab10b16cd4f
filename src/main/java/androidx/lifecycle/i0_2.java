package androidx.lifecycle;

import com.talnedor.birthdayinvitation.inapp.BillingManager;

import app.evlenia.TemplateRepository;

/**
 * Startup runnables, picked by kind: 3 loads product details and active purchases once billing is
 * ready, 6 loads the template lists in the background.
 */
public final class i0_2 implements Runnable {

    public final int kind;
    public final Object target;

    public i0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                BillingManager billingManager = (BillingManager) target;
                billingManager.queryProductDetails(null, null);
                billingManager.queryActivePurchases(null);
                return;
            }
            default:
                try {
                    ((TemplateRepository) target).loadTemplates();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
        }
    }
}
