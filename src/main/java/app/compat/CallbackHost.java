/*
 * Adapts many unrelated callback interfaces onto one object that holds only an int type, a target
 * and a payload. Whichever callback fires casts target and payload to the types it expects and
 * forwards to them. An instance must therefore be built with the objects that match the one
 * callback it will be registered for, and a mismatch shows up only as a ClassCastException when
 * that callback runs. Callbacks serving several uses, such as onNativeAdLoaded, then, execute and
 * onComplete, switch on type, and any value without its own case label takes the default branch.
 * Instances never change after construction.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.talnedor.birthdayinvitation.ads.AdRemoteConfigManager;
import com.talnedor.birthdayinvitation.ads.MyNativeView;
import com.talnedor.birthdayinvitation.ads.NativeAdsHelper;
import com.talnedor.birthdayinvitation.data.local.SortComparator;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import app.auth.LogoutCallback;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.PaywallResultCallback;
import com.talnedor.birthdayinvitation.inapp.PaywallResultListener;
import com.talnedor.birthdayinvitation.inapp.CustomPathData;
import com.talnedor.birthdayinvitation.inapp.PlanCallback;
import com.talnedor.birthdayinvitation.inapp.PurchaseCallback;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.talnedor.birthdayinvitation.inapp.CallbackRunnable;
import com.talnedor.birthdayinvitation.inapp.ResultCallback;
import com.talnedor.birthdayinvitation.inapp.SubscriptionManager;
import com.talnedor.birthdayinvitation.inapp.UnlockListener;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.messaging.EnhancedIntentService;

import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.editor.actions.IndexResolver;
import app.editor.actions.ShapeEditorAction;
import app.actions.DispatchRunnable;
import app.svg.BitmapCallback;
import app.svg.SvgEditor;
import app.text.Strings;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import androidx.core.os.CancellationSignal;
import app.store.EventStoreConfig;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CallbackHost implements CancellationSignal.OnCancelListener, AdRemoteConfigManager.OnConfigReadyListener, NativeAd.OnNativeAdLoadedListener, GradientPickListener, PurchasesResponseListener, OnCompleteListener, AcknowledgePurchaseResponseListener, androidx.lifecycle.Observer, SynchronizationGuard.CriticalSection, IndexResolver, h8.DatabaseStep, FragmentResultListener, BitmapCallback, Continuation {
    /**
     * Read only by the switching callbacks. For example, type 2 picks the custom-view branch of
     * onNativeAdLoaded, and a value not named in any case, such as 8, takes the default branch.
     */
    public final int type;
    /**
     * Receiver of the forwarded call; its runtime class depends on the callback, e.g. a
     * WeakReference to an ImageView for onBitmap or a BillingManager for acknowledgement and
     * restore.
     */
    public final Object target;
    public final Object payload;

    /**
     * Fixes type at 8, with the activity as target and the unlock listener as payload.
     */
    public CallbackHost(PaywallResultListener paywallResultListener, FragmentActivity fragmentActivity, UnlockListener unlockListener) {
        this.type = 8;
        this.target = fragmentActivity;
        this.payload = unlockListener;
    }

    public CallbackHost(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onConfigReady(boolean ready) {
        AdRemoteConfigManager.handleConfigReady((boolean[]) this.target, (CountDownLatch) this.payload, ready);
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Type 2 binds the ad into the custom view target and its NativeAdView payload; every
        // other type hands it to a NativeAdsHelper target together with the Activity payload.
        switch (this.type) {
            case 2:
                MyNativeView.bindNativeAd((MyNativeView) this.target, (NativeAdView) this.payload, nativeAd);
                return;
            default:
                ((NativeAdsHelper) this.target).onNativeAdLoaded((Activity) this.payload, nativeAd);
                return;
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // The view is held weakly, so once it has been collected get returns null and the bitmap
        // is dropped.
        ImageView imageView = (ImageView) ((WeakReference) this.target).get();
        String url = (String) this.payload;
        // Only apply the thumbnail if the view still shows the same URL
        if (imageView == null || bitmap == null || url == null || !url.equals(imageView.getTag(com.talnedor.birthdayinvitation.R.id.svg_thumb_url))) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public int resolveIndex(SvgEditor svgEditor) {
        int indexForWrap;
        SvgShapeEditorActivity svgShapeEditorActivity = (SvgShapeEditorActivity) this.target;
        List list = (List) this.payload;
        // A null list, or one with fewer than two ids, fails before the document is touched.
        if (list == null || list.size() < 2) {
            indexForWrap = -1;
        } else {
            ArrayList elements = new ArrayList();
            Iterator idIterator = list.iterator();
            while (true) {
                if (!idIterator.hasNext()) {
                    // Sorting fixes which element comes first, which sets where the group is
                    // inserted and the order in which elements are appended to it.
                    elements.sort(new SortComparator(9));
                    // The group goes under the nearest common ancestor of the elements, before the
                    // child of it that holds the first sorted element.
                    // Elements from other subtrees are moved into it.
                    Node parentNode = ((Element) elements.get(0)).getParentNode();
                    Node anchor = (Node) elements.get(0);
                    // Climbs from the first element's parent until it strictly contains every
                    // element, with anchor tracking the child of parentNode on the path up.
                    // Example: with a under /svg/g1 and b under /svg/g2, the start is g1; b is not
                    // inside g1, so anchor becomes g1 and parentNode becomes svg, and the group is
                    // inserted before g1.
                    for (Object other : elements) {
                        while (!containsNode(parentNode, (Node) other)) {
                            anchor = parentNode;
                            parentNode = parentNode.getParentNode();
                        }
                    }
                    Element group = svgEditor.doc.createElementNS("http://www.w3.org/2000/svg", "g");
                    // When all elements share one parent, anchor is the first element itself, so
                    // the group must be inserted before anything is moved, while anchor is still a
                    // child of parentNode.
                    parentNode.insertBefore(group, anchor);
                    Iterator elementIterator = elements.iterator();
                    while (elementIterator.hasNext()) {
                        Element element = (Element) elementIterator.next();
                        // Collect the transforms of the ancestors that the element leaves behind
                        ArrayList transforms = new ArrayList();
                        // Only element ancestors strictly between the element and parentNode are
                        // walked, because the transforms of parentNode and above still apply
                        // inside the group; add(0, …) puts outer transforms first. Example: a
                        // scale(2) element inside a g1 with translate(5,0) ends with transform
                        // translate(5,0) scale(2).
                        for (Node ancestor = element.getParentNode(); ancestor != null && ancestor != parentNode && ancestor.getNodeType() == 1; ancestor = ancestor.getParentNode()) {
                            Element ancestorElement = (Element) ancestor;
                            String attribute = ancestorElement.getAttribute("transform");
                            if (attribute != null && !attribute.isEmpty()) {
                                transforms.add(0, attribute);
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        Iterator transformIterator = transforms.iterator();
                        while (transformIterator.hasNext()) {
                            String str = (String) transformIterator.next();
                            if (sb.length() > 0) {
                                sb.append(' ');
                            }
                            sb.append(str);
                        }
                        String transform = sb.toString();
                        // An element that leaves no transforms behind keeps its attribute
                        // untouched; otherwise its own transform goes last so it stays innermost.
                        if (!transform.isEmpty()) {
                            String ownTransform = element.getAttribute("transform");
                            if (ownTransform != null && !ownTransform.isEmpty()) {
                                transform = Strings.concat(transform, " ", ownTransform);
                            }
                            element.setAttribute("transform", transform);
                        }
                        // appendChild detaches the element from its old parent, so the ancestor
                        // walk above has to run before this move.
                        group.appendChild(element);
                    }
                    svgEditor.reload();
                    // A negative result here takes the same failure path below as the early exits.
                    indexForWrap = SvgEditor.parseIntSafe(-1, group.getAttribute("data-lid"));
                    break;
                }
                Integer id = (Integer) idIterator.next();
                Element candidate = (Element) svgEditor.elementsById.get(id);
                // An unknown id, or an element whose parent is not an Element (such as the
                // document), aborts before any DOM change, so a bad selection leaves the tree as
                // it was.
                if (candidate == null || !(candidate.getParentNode() instanceof Element)) {
                    indexForWrap = -1;
                    break;
                }
                elements.add(candidate);
            }
        }
        if (indexForWrap >= 0) {
            return indexForWrap;
        }
        // All failures are reported by handing ShapeEditorAction type 3 to runOnUiIfAlive on the
        // activity.
        svgShapeEditorActivity.runOnUiIfAlive(new ShapeEditorAction(svgShapeEditorActivity, 3));
        return -1;
    }

    private static boolean containsNode(Node ancestor, Node node) {
        // Starts at node's parent, so a node never counts as containing itself; returns false once
        // the walk passes the root.
        for (Node current = node.getParentNode(); current != null; current = current.getParentNode()) {
            if (current == ancestor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object then(Task task) {
        switch (this.type) {
            case 19:
                return ((wd.ConfigValueFetcher) this.target).b(task, 0L, (HashMap) this.payload);
            default: {
                wd.RealtimeUpdateConnection client = (wd.RealtimeUpdateConnection) this.target;
                Task connectionTask = (Task) this.payload;
                HttpURLConnection connection = null;
                Integer responseCode = null;
                try {
                    // A failed connection task becomes an IOException so it shares the catch path,
                    // leaving responseCode null.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    synchronized (client) {
                        client.b = true;
                    }
                    connection = (HttpURLConnection) connectionTask.getResult();
                    responseCode = connection.getResponseCode();
                    // Only HTTP 200 gets the response handled here; every code, including 200, is
                    // then classified in finally.
                    if (responseCode == 200) {
                        synchronized (client) {
                            client.c = 8;
                        }
                        client.o.d(0, wd.RealtimeBackoffState.f);
                        client.j(connection).d();
                    }
                } catch (IOException e) {
                    // The outcome is decided from the response code below
                } finally {
                    wd.RealtimeUpdateConnection.b(connection);
                    synchronized (client) {
                        client.b = false;
                    }
                    // A null code, e.g. after an IOException before getResponseCode, counts as
                    // retryable, as does any code that RealtimeUpdateConnection.d accepts.
                    // Retryable cases record the current time through k and end in h.
                    boolean retryable = responseCode == null || wd.RealtimeUpdateConnection.d(responseCode);
                    if (retryable) {
                        long currentTimeMillis = System.currentTimeMillis();
                        client.k(new Date(currentTimeMillis));
                    }
                    // responseCode is non-null here because a null code is always retryable, so
                    // the unboxing below cannot throw and connection was set. A 403 takes its
                    // message from the error stream instead of the formatted status text.
                    if (!retryable && responseCode != 200) {
                        String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                responseCode);
                        String errorMessage = responseCode == 403 ? wd.RealtimeUpdateConnection.f(connection.getErrorStream()) : message;
                        int code = responseCode;
                        new vd.ConfigServerException(code, 0, errorMessage);
                        client.g();
                    } else {
                        client.h();
                    }
                }
                // Any path that does not throw a non-IO exception resolves to a completed null
                // task, so outcomes reach the client rather than the caller of the task.
                return Tasks.forResult(null);
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        h8.TransportEventDatabase eventStore = (h8.TransportEventDatabase) this.target;
        TransportContext transportContext = (TransportContext) this.payload;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventStoreConfig config = eventStore.r;
        ArrayList events = eventStore.i(database, transportContext, config.loadBatchSize);
        // Priorities run in enum order, skipping the context's own, and the loop stops once the
        // batch is full. Example: loadBatchSize 200 with 150 returned first leaves a limit of 50
        // for the next priority.
        for (com.google.android.datatransport.Priority priority : com.google.android.datatransport.Priority.values()) {
            if (priority != transportContext.getPriority()) {
                int remaining = config.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                events.addAll(eventStore.i(database, transportContext.withPriority(priority), remaining));
            }
        }
        HashMap metadataByEvent = new HashMap<>();
        // Joins the event ids with commas, e.g. event_id IN (3,7,12); with no events the text is
        // event_id IN ().
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            selection.append(((h8.StoredTransportEvent) events.get(i)).a);
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(),
                null, null, null, null);
        try {
            // Rows are grouped by event id, with each event's set created on its first row.
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set metadata = (Set) metadataByEvent.get(eventId);
                if (metadata == null) {
                    metadata = new HashSet<>();
                    metadataByEvent.put(eventId, metadata);
                }
                metadata.add(new h8.EventMetadataRow(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // Attach the loaded metadata to each event
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            h8.StoredTransportEvent event = (h8.StoredTransportEvent) iterator.next();
            long eventId = event.a;
            // Events with no metadata rows keep their original object.
            if (!metadataByEvent.containsKey(eventId)) {
                continue;
            }
            // Each metadata pair is added to a builder taken from the event's record, and
            // ListIterator.set replaces the list entry in place, keeping the batch order.
            z7.TransportEventRecordBuilder builder = event.c.c();
            for (h8.EventMetadataRow metadata : (Set<h8.EventMetadataRow>) metadataByEvent.get(eventId)) {
                builder.a(metadata.a, metadata.b);
            }
            TransportContext eventContext = event.b;
            z7.TransportEventRecord eventInternal = builder.b();
            iterator.set(new h8.StoredTransportEvent(eventId, eventContext, eventInternal));
        }
        return events;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        LogoPreviewActivity activity = (LogoPreviewActivity) this.target;
        FragmentManager fragmentManager = (FragmentManager) this.payload;
        // The paywall result listener is used only once
        fragmentManager.clearFragmentResultListener("paywall_result");
        if (bundle.getBoolean("purchased", false)) {
            activity.onPurchased();
        }
    }

    @Override
    public Object execute() {
        switch (this.type) {
            case 12: {
                g8.UploaderStores uploader = (g8.UploaderStores) this.target;
                Iterable events = (Iterable) this.payload;
                h8.TransportEventDatabase eventStore = (h8.TransportEventDatabase) uploader.c;
                // An empty iterable skips compiling a DELETE with no ids.
                if (events.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + h8.TransportEventDatabase.n(events);
                    eventStore.b().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                g8.UploaderStores uploader = (g8.UploaderStores) this.target;
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
                    h8.TransportEventDatabase eventStore = (h8.TransportEventDatabase) uploader.i;
                    // Each value is a boxed Integer widened to long; the map key is the log
                    // source.
                    long count = ((Integer) entry.getValue()).intValue();
                    String logSource = (String) entry.getKey();
                    eventStore.k(count, LogEventDropped.Reason.INVALID_PAYLOD, logSource);
                }
                return null;
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) this.target;
        PaywallResultCallback callback = (PaywallResultCallback) this.payload;
        CustomPathData state = subscriptionManager.getOfferInfo();
        if (state != null) {
            PaywallBottomSheetFragment fragment = callback.dialogCategoryDetailsBinding1;
            fragment.priceInfo = state;
            fragment.bindPriceInfo(state);
            if (subscriptionManager.billingManager.isAdFree()) {
                fragment.openVipOrDismiss();
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (this.type) {
            case 7: {
                Context context = (Context) this.target;
                Runnable runnable = (Runnable) this.payload;
                EventApi.post(context, null, "v1/auth/logout",
                        EventApi.newRequestBody(context),
                        new EventResponseParser(8), new LogoutCallback(context, 1));
                runnable.run();
                return;
            }
            default: {
                EnhancedIntentService service = (EnhancedIntentService) this.target;
                Intent intent = (Intent) this.payload;
                int serviceMarker = EnhancedIntentService.y;
                service.a(intent);
                return;
            }
        }
    }

    @Override
    public void onCancel() {
        AnimatorHost transition = (AnimatorHost) this.target;
        Runnable runnable = (Runnable) this.payload;
        transition.cancel();
        runnable.run();
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        PurchaseManager purchaseManager = (PurchaseManager) this.target;
        PlanCallback callback = (PlanCallback) this.payload;
        Handler handler = purchaseManager.mainHandler;
        if (billingResult.getResponseCode() == 0) {
            ArrayList purchased = new ArrayList<>();
            for (Purchase purchase : (List<Purchase>) list) {
                if (purchase.getPurchaseState() == 1) {
                    purchased.add(purchase);
                }
            }
            handler.post(new DispatchRunnable(callback, 14, purchased));
            return;
        }
        handler.post(new DispatchRunnable(callback, 15, billingResult));
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingManager billingManager = (BillingManager) this.target;
        Purchase purchase = (Purchase) this.payload;
        // On both paths, the in-flight flag is cleared and the pending callback is taken and nulled
        // before notifying, so it fires at most once. Only success saves the JSON and sets the
        // active purchase.
        if (billingResult.getResponseCode() == 0) {
            // setAdFree is called first, so any callback posted below runs after the purchase JSON
            // has been handed over.
            billingManager.setAdFree(purchase.getOriginalJson(), true);
            billingManager.cachedPurchase = purchase;
            billingManager.purchaseInFlight = false;
            PurchaseCallback callback = billingManager.pendingCallback;
            billingManager.pendingCallback = null;
            if (callback != null) {
                billingManager.mainHandler.post(new CallbackRunnable(callback, purchase));
            }
        } else {
            billingResult.getDebugMessage();
            billingManager.purchaseInFlight = false;
            PurchaseCallback callback = billingManager.pendingCallback;
            billingManager.pendingCallback = null;
            if (callback != null) {
                billingManager.notifyError(callback, "Purchase acknowledgement failed. Please try again.");
            }
        }
    }

    @Override
    public void onGradientPicked(int first, int second, GradientSpec gradientSpec) {
        BaseOptionFragment.applyGradient((BaseOptionFragment) this.target, (Runnable) this.payload, first, second, gradientSpec);
    }

    /**
     * True when the request's tag equals target or payload. An untagged request never matches, and
     * because equals is called on the tag, a null target or payload simply fails to match.
     */
    public boolean matchesTag(com.android.volley.Request request) {
        Object tag = request.getTag();
        return tag != null && (tag.equals(this.target) || tag.equals(this.payload));
    }

    /**
     * An error takes priority over the flag: error "timeout" with restored true still gives "Could
     * not restore: timeout". Without an error, the flag chooses the success or not-found text, and
     * the message is posted with the flag to mainHandler for the callback.
     */
    public void onRestoreResult(String error, boolean restored) {
        BillingManager billingManager = (BillingManager) this.target;
        ResultCallback callback = (ResultCallback) this.payload;
        String message = error != null ? "Could not restore: ".concat(error)
                : restored ? "Subscription restored!" : "No active subscription found.";
        billingManager.mainHandler.post(new androidx.fragment.app.f_2(4, callback, message, restored));
    }
}
