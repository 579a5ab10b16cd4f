/*
 * Serves two unrelated callbacks through one set of untyped fields, which are cast according to
 * which constructor built the instance. Built with a BillingManager, it takes the purchases query
 * result and decides whether the user is ad-free from its flag and from any purchased item whose
 * product is in BillingManager.legacyIds. It acknowledges those items, updates the manager's
 * cached purchase and ad-free state, and reports to the CallbackHost. Built with a BillingOwner,
 * it completes a TaskCompletionSource with the stored listener, optionally after waiting up to two
 * seconds for a background dispatch. An instance must only receive the callback that matches its
 * constructor, or the casts fail.
 */
package com.talnedor.birthdayinvitation.inapp;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import app.compat.CallbackHost;
import app.tasks.DispatchRunnable;

import callbacks.QueryCallback;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.billing.BillingOwner;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PurchaseQueryResponder implements PurchasesResponseListener, QueryCallback {
    public final Object owner;
    /**
     * On the purchases path, true forces ad-free to true whatever the query returns; on the
     * completion path, true asks for the wait before the result is set.
     */
    public final boolean flag;
    /**
     * Holds a Purchase or a TaskCompletionSource, depending on the constructor used.
     */
    public final Object payload;
    public final Object callback;

    public PurchaseQueryResponder(BillingManager billingManager, boolean z, Purchase purchase, CallbackHost callbackHost) {
        this.owner = billingManager;
        this.flag = z;
        this.payload = purchase;
        this.callback = callbackHost;
    }

    public PurchaseQueryResponder(BillingOwner dispatchTarget, TaskCompletionSource completionSource, boolean z, Object purchaseListener) {
        this.owner = dispatchTarget;
        this.payload = completionSource;
        this.flag = z;
        this.callback = purchaseListener;
    }

    @Override
    public void onComplete(Exception exception) {
        BillingOwner dispatchTarget = (BillingOwner) this.owner;
        TaskCompletionSource completionSource = (TaskCompletionSource) this.payload;
        Object purchaseListener = this.callback;
        if (exception != null) {
            completionSource.setException(exception);
            return;
        }
        // The latch is handed to a DispatchRunnable on a new thread; setResult below waits until
        // the latch opens or two seconds pass, whichever comes first.
        if (this.flag) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new DispatchRunnable(dispatchTarget, 12, latch)).start();
            // Waits up to two seconds regardless of interrupts, then restores the interrupt flag
            boolean interrupted = false;
            try {
                long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
                long end = System.nanoTime() + remainingNanos;
                while (true) {
                    try {
                        // A normal return and a timeout both break out of the loop; only an
                        // interrupt loops again with the time left, so an interrupt 0.5 s in
                        // leaves about 1.5 s of waiting.
                        latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException e) {
                        remainingNanos = end - System.nanoTime();
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    // Setting the interrupt again lets code further up still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Reached on success whether or not the wait timed out; the task's result is the listener
        // object, not a purchase.
        completionSource.setResult(purchaseListener);
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        boolean z;
        BillingManager billingManager = (BillingManager) this.owner;
        Purchase purchase = (Purchase) this.payload;
        CallbackHost callbackHost = (CallbackHost) this.callback;
        int responseCode = billingResult.getResponseCode();
        boolean z2 = this.flag;
        // 0 is BillingResponseCode.OK; with any other code the purchase list is not read.
        if (responseCode != 0) {
            billingResult.getDebugMessage();
            if (z2) {
                // When the flag is set, a failed query still grants ad-free from the known
                // purchase, with null JSON if there is no purchase.
                billingManager.cachedPurchase = purchase;
                billingManager.setAdFree(purchase != null ? purchase.getOriginalJson() : null, true);
                if (callbackHost != null) {
                    callbackHost.onRestoreResult(null, true);
                    return;
                }
                return;
            } else if (callbackHost != null) {
                // Without the flag, the stored ad-free state is left as it is and reported
                // together with the error message.
                boolean adFree = billingManager.isAdFree();
                callbackHost.onRestoreResult(billingResult.getDebugMessage(), adFree);
                return;
            } else {
                return;
            }
        }
        Iterator it = purchases.iterator();
        boolean z3 = false;
        while (it.hasNext()) {
            Purchase p = (Purchase) it.next();
            Objects.toString(p.getProducts());
            p.getPurchaseState();
            // 1 is Purchase.PurchaseState.PURCHASED, so pending and unspecified items are skipped.
            if (p.getPurchaseState() != 1) {
                continue;
            }
            try {
                // Suspended purchases grant nothing.
                if ((Boolean) Purchase.class.getMethod("isSuspended").invoke(p)) {
                    continue;
                }
            } catch (ReflectiveOperationException e) {
                // Older billing libraries have no isSuspended()
            }
            Iterator it2 = p.getProducts().iterator();
            while (it2.hasNext()) {
                // One matching product is enough: the purchase is acknowledged once and the inner
                // loop stops, but the outer loop goes on to the other purchases.
                if (BillingManager.legacyIds.contains((String) it2.next())) {
                    billingManager.acknowledgePurchase(p);
                    z3 = true;
                    break;
                }
            }
        }
        // For example, flag false with one purchased legacy item gives z true, while flag false
        // with no match gives z false and clears the cached purchase below.
        if (z2 || z3) {
            z = true;
        } else {
            z = false;
        }
        // With a stored purchase, its JSON is saved; otherwise ad-free is set with null JSON, and
        // the cache is cleared only when not ad-free.
        if (z && purchase != null) {
            billingManager.cachedPurchase = purchase;
            billingManager.setAdFree(purchase.getOriginalJson(), true);
        } else {
            if (!z) {
                billingManager.cachedPurchase = null;
            }
            billingManager.setAdFree(null, z);
        }
        // A null host is allowed, and the state change above happens anyway.
        if (callbackHost != null) {
            callbackHost.onRestoreResult(null, z);
        }
    }
}
