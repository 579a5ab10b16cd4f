/*
 * One adapter class serves as the callback for several unrelated asynchronous APIs: component
 * creation, Task continuations, consumer events, remote-config fetch completion and billing
 * purchase queries. Each instance carries two untyped payloads, primary and secondary, and every
 * method casts them to the types its own branch expects. The objects passed to the constructor
 * must therefore match the interface the instance is later handed to. A wrong pairing is not
 * caught at construction and only fails with ClassCastException when the callback fires.
 */
package com.talnedor.birthdayinvitation.ads;

import app.attributes.AttributeValue;
import app.broadcast.TokenBroadcaster;
import app.component.ComponentFactory;
import app.component.TracedComponent;
import app.events.ConsumerCallback;
import app.events.ConsumerEvent;
import app.experiment.ExperimentFetcher;
import app.experiment.ExperimentMetadataStore;
import app.configdata.ExperimentResult;
import app.experiment.ExperimentStateHolder;
import app.fetch.FetchThrottledException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import app.compat.CallbackHost;
import app.startup.TransportComponentProvider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import androidx.appcompat.widget.ComponentLookup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PurchaseQueryResponder;
import com.google.firebase.FirebaseCommonRegistrar;

import java.util.Date;
import java.util.List;
import java.util.Objects;

// Shared callback adapter; kind selects which behaviour a callback runs.
public final class AdTaskAdapter implements Continuation, PurchasesResponseListener, ComponentFactory, ConsumerCallback, SuccessContinuation, OnCompleteListener {

    /**
     * Only create (2 versus anything else) and then(Task) (4 versus anything else) read this; the
     * other callbacks ignore it.
     */
    public final int kind;

    public final Object primary;

    public final Object secondary;


    /**
     * Argument order is (primary, kind, secondary), not the field order.
     */
    public AdTaskAdapter(Object obj, int kind, Object obj2) {
        this. kind = kind;
        this. primary = obj;
        this. secondary = obj2;
    }

    @Override
    public final Object create(ComponentLookup componentRegistry) {
        switch (kind) {
            case 2:
                String packClassName = (String) primary;
                TracedComponent tracedComponent = (TracedComponent) secondary;
                // The finally block closes the trace section even when the delegate throws, so
                // begin and end stay paired on this thread.
                try {
                    Trace.beginSection(packClassName);
                    return tracedComponent. delegate.create(componentRegistry);
                } finally {
                    Trace.endSection();
                }
            default:
                String packName = (String) primary;
                TransportComponentProvider componentFactory = (TransportComponentProvider) secondary;
                Context context = (Context) componentRegistry.get(Context.class);
                // Empty string is the value reported whenever no answer can be found, for example
                // when ApplicationInfo is null or no feature matches.
                String str = "";
                switch (componentFactory.kind) {
                    // Provider kind 15 reports the target SDK as text; for example,
                    // targetSdkVersion 34 becomes the value "34".
                    case 15:
                        ApplicationInfo applicationInfo = context. getApplicationInfo();
                        if (applicationInfo != null) {
                            return new AttributeValue(packName, String.valueOf(applicationInfo. targetSdkVersion));
                        }
                        return new AttributeValue(packName, str);
                    case 16:
                        ApplicationInfo applicationInfo2 = context. getApplicationInfo();
                        if (applicationInfo2 != null) {
                            return new AttributeValue(packName, String.valueOf(applicationInfo2. minSdkVersion));
                        }
                        return new AttributeValue(packName, str);
                    case 17:
                        // Checks run in order and the first match wins: tv, then watch, then auto,
                        // then embedded. The embedded feature is only queried on API 26 or later.
                        // A phone matches none of them and reports "".
                        int i = Build.VERSION. SDK_INT;
                        if (context.getPackageManager(). hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                        } else if (context.getPackageManager(). hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                        } else if (context.getPackageManager(). hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else if (i >= 26 && context.getPackageManager(). hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                        }
                        return new AttributeValue(packName, str);
                    default:
                        // Installer package lookup; when it returns null the value stays empty,
                        // otherwise it is passed through FirebaseCommonRegistrar.a before being
                        // stored.
                        String installerPackageName = context.getPackageManager(). getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str = FirebaseCommonRegistrar.a(installerPackageName);
                            return new AttributeValue(packName, str);
                        }
                        return new AttributeValue(packName, str);
                }
        }
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 4:
                TokenBroadcaster sharedPreference = (TokenBroadcaster) primary;
                String string = (String) secondary;
                synchronized (sharedPreference) {
                     sharedPreference.registry.remove(string);
                }
                return task;
            default:
                ExperimentFetcher experimentFetcher = (ExperimentFetcher) primary;
                Date date = (Date) secondary;
                // Throws NullPointerException right away if primary is null, before any preference
                // is touched.
                experimentFetcher.getClass();
                // Status codes written: -1 with the timestamp on success, 2 for a throttled fetch,
                // 1 for any other failure. A failed task with a null exception writes nothing.
                // Locking on the store's lock serializes these edits with other users of that
                // store.
                if (task.isSuccessful()) {
                    ExperimentMetadataStore experimentStorage = experimentFetcher.metadataStore;
                    synchronized (experimentStorage.lock) {
                        experimentStorage. prefs.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    if (exception != null) {
                        if (exception instanceof FetchThrottledException) {
                            ExperimentMetadataStore experimentStorage2 = experimentFetcher.metadataStore;
                            synchronized (experimentStorage2.lock) {
                                experimentStorage2.prefs.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            ExperimentMetadataStore experimentStorage3 = experimentFetcher.metadataStore;
                            synchronized (experimentStorage3.lock) {
                                experimentStorage3.prefs.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                return task;
        }
    }

    @Override
    public final void handle(ConsumerEvent listenerEvent) {
        ConsumerCallback fallbackAssetLoader = (ConsumerCallback) primary;
        ConsumerCallback listener = (ConsumerCallback) secondary;
        fallbackAssetLoader.handle(listenerEvent);
        listener.handle(listenerEvent);
    }

    @Override
    public final Task then(Object obj) {
        ExperimentStateHolder experimentInitializer = (ExperimentStateHolder) primary;
        ExperimentResult existingTestResult = (ExperimentResult) secondary;
        Void unused = (Void) obj;
        synchronized (experimentInitializer) {
            experimentInitializer. pendingTask = Tasks.forResult(existingTestResult);
        }
        return Tasks.forResult(existingTestResult);
    }

    @Override
    public final void onComplete(Task task) {
        ((AdRemoteConfigManager) primary).handleFetchResult((AdRemoteConfigManager.OnConfigReadyListener) secondary, task);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingManager bm = (BillingManager) primary;
        CallbackHost cb = (CallbackHost) secondary;
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();

        if (code != BillingClient.BillingResponseCode.OK) {
            if (cb != null) cb.onRestoreResult(msg, bm.isAdFree());
            return;
        }

        boolean recovered = false;
        Purchase keeper = null;
        // Only purchases in the PURCHASED state that are not suspended count. The first such
        // purchase becomes the keeper, and each one is acknowledged.
        for (Purchase purchase : (List<Purchase>) list) {

            Objects.toString(purchase.getProducts());
            purchase.getPurchaseState();
            purchase.isAutoRenewing();

            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

            try {
                // Suspended subscriptions are skipped
                if (purchase.isSuspended()) {
                    continue;
                }
            } catch (NoSuchMethodError ignore) {
                // isSuspended() may be missing at runtime
            }

            if (keeper == null) keeper = purchase;
            bm.acknowledgePurchase(purchase);
            recovered = true;
        }

        // Follows with an in-app (INAPP) purchase query, passing this pass's recovered flag, the
        // first kept purchase and the callback on to PurchaseQueryResponder.
        bm.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseQueryResponder(bm, recovered, keeper, cb));
    }

}
