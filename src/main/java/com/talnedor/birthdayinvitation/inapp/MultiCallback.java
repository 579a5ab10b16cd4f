/*
 * One callback object whose fields target, first and second are read differently depending on
 * which interface method is invoked: apply writes a transport event into SQLite, then completes a
 * shared task source or decides whether fetched config values need activating,
 * onProductDetailsResponse caches billing product details, and onSuccess hands parsed rollout
 * state to a listener. Only then consults mode; the other methods ignore it, so the caller must
 * pair the constructor arguments with the role it registers this object for. Each method casts the
 * fields to the types it expects, so a mismatched registration fails with ClassCastException.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import app.store.EventStoreConfig;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MultiCallback implements ProductDetailsResponseListener, h8.DatabaseStep, Continuation, OnSuccessListener {
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * Arguments are stored untyped; their meaning comes from the method later called, for example
     * a BillingManager plus success and failure runnables for product-details responses.
     */
    public MultiCallback(Object obj, Object op, Object di, int i) {
        this.mode = i;
        this.target = obj;
        this.first = op;
        this.second = di;
    }

    @Override
    public Object apply(Object obj) {
        h8.TransportEventDatabase config = (h8.TransportEventDatabase) this.target;
        z7.TransportEventRecord eventInternal = (z7.TransportEventRecord) this.first;
        EncodedPayload encodedPayload = eventInternal.c;
        String str = eventInternal.a;
        TransportContext eventFilter = (TransportContext) this.second;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        Integer zero = 0;
        // Current database size is page count times page size, for example 1000 pages of 4096
        // bytes gives 4,096,000 bytes, which is compared against the configured maximum.
        final long simpleQueryForLong = config.b().compileStatement("PRAGMA page_count").simpleQueryForLong() * config.b().compileStatement("PRAGMA page_size").simpleQueryForLong();
        final EventStoreConfig limits = config.r;
        // At or over the limit nothing is written: k is called with count 1, reason CACHE_FULL and
        // the transport name, and -1 is returned instead of a row id.
        if (simpleQueryForLong >= limits.maxStorageSizeInBytes) {
            config.k(1L, LogEventDropped.Reason.CACHE_FULL, str);
            return -1L;
        }
        // Reuses the row id of an existing transport context; otherwise a new transport_contexts
        // row is inserted with next_request_ms 0, and extras are Base64-encoded and stored only
        // when present.
        final Long e = h8.TransportEventDatabase.e(sQLiteDatabase, eventFilter);
        long contextId;
        if (e != null) {
            contextId = e;
        } else {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("backend_name", eventFilter.getBackendName());
            contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(eventFilter.getPriority())));
            contentValues.put("next_request_ms", zero);
            final byte[] b = eventFilter.getExtras();
            if (b != null) {
                contentValues.put("extras", Base64.encodeToString(b, 0));
            }
            contextId = sQLiteDatabase.insert("transport_contexts", null, contentValues);
        }
        final int maxBlobByteSizePerRow = limits.maxBlobByteSizePerRow;
        final byte[] b2 = encodedPayload.getBytes();
        // Payloads that fit in one row are stored inline, larger ones are split into chunks
        final boolean b3 = b2.length <= maxBlobByteSizePerRow;
        final ContentValues contentValues2 = new ContentValues();
        contentValues2.put("context_id", Long.valueOf(contextId));
        contentValues2.put("transport_name", str);
        contentValues2.put("timestamp_ms", Long.valueOf(eventInternal.d));
        contentValues2.put("uptime_ms", Long.valueOf(eventInternal.e));
        contentValues2.put("payload_encoding", encodedPayload.getEncoding().getName());
        contentValues2.put("code", eventInternal.b);
        contentValues2.put("num_attempts", zero);
        contentValues2.put("inline", Boolean.valueOf(b3));
        // Chunked events store an empty array here; their bytes are written to event_payloads
        // below, keyed by the new event id.
        contentValues2.put("payload", b3 ? b2 : new byte[0]);
        contentValues2.put("product_id", eventInternal.g);
        contentValues2.put("pseudonymous_id", eventInternal.h);
        contentValues2.put("experiment_ids_clear_blob", eventInternal.i);
        contentValues2.put("experiment_ids_encrypted_blob", eventInternal.j);
        final long insert = sQLiteDatabase.insert("events", null, contentValues2);
        if (!b3) {
            // Chunk count rounds up, e.g. a 2500-byte payload with a 1000-byte row limit gives 3
            // chunks covering bytes 0–999, 1000–1999 and 2000–2499 with sequence_num 1 to 3;
            // Math.min cuts the last chunk short.
            final int n = (int) Math.ceil(b2.length / (double) maxBlobByteSizePerRow);
            for (int k2 = 1; k2 <= n; ++k2) {
                final byte[] copyOfRange = Arrays.copyOfRange(b2, (k2 - 1) * maxBlobByteSizePerRow, Math.min(k2 * maxBlobByteSizePerRow, b2.length));
                final ContentValues contentValues3 = new ContentValues();
                contentValues3.put("event_id", Long.valueOf(insert));
                contentValues3.put("sequence_num", Integer.valueOf(k2));
                contentValues3.put("bytes", copyOfRange);
                sQLiteDatabase.insert("event_payloads", null, contentValues3);
            }
        }
        // Each metadata entry becomes one event_metadata row tied to the event id; an empty map
        // writes none.
        for (Iterator iterator = Collections.unmodifiableMap(eventInternal.f).entrySet().iterator(); iterator.hasNext();) {
            Map.Entry next = (Map.Entry) iterator.next();
            final ContentValues contentValues4 = new ContentValues();
            contentValues4.put("event_id", Long.valueOf(insert));
            contentValues4.put("name", (String) next.getKey());
            contentValues4.put("value", (String) next.getValue());
            sQLiteDatabase.insert("event_metadata", null, contentValues4);
        }
        return insert;
    }

    @Override
    public Object then(Task task) {
        // Mode 2 mirrors a finished task into a shared TaskCompletionSource; because it uses the
        // try-set calls, only the first task to finish decides the outcome.
        switch (mode) {
            case 2: {
                TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                AtomicBoolean finished = (AtomicBoolean) this.first;
                ud.PendingCompletion holder = (ud.PendingCompletion) this.second;
                // Success passes the result through and a failure passes its exception on; a task
                // with neither flips the shared flag, where the first such task only sets it and a
                // later one finds it already true and completes the source reached through
                // holder.d.d with null.
                if (task.isSuccessful()) {
                    completionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.trySetException(task.getException());
                } else if (finished.getAndSet(true)) {
                    ((TaskCompletionSource) ((ud.PendingCompletion) holder.d).d).trySetResult(null);
                }
                // The returned task is always an already completed null result; the real outcome
                // travels through the completion source.
                return Tasks.forResult(null);
            }
            default: {
                vd.ConfigActivator experimentManager = (vd.ConfigActivator) this.target;
                Task fetchedTask = (Task) this.first;
                Task activeTask = (Task) this.second;
                Task result;
                // Activation goes ahead only when the fetch succeeded with a non-null value set;
                // otherwise the result is FALSE.
                if (fetchedTask.isSuccessful() && fetchedTask.getResult() != null) {
                    wd.ConfigValueSet fetched = (wd.ConfigValueSet) fetchedTask.getResult();
                    if (activeTask.isSuccessful()) {
                        wd.ConfigValueSet active = (wd.ConfigValueSet) activeTask.getResult();
                        // Nothing to activate when the fetched values equal the active ones
                        if (active != null && fetched.c.equals(active.c)) {
                            return Tasks.forResult(Boolean.FALSE);
                        }
                    }
                    // Passes the fetched values to d.d and, once that task succeeds, continues
                    // with ActivationContinuation on executor b; a failed or empty active-values
                    // task skips the equality check rather than stopping activation.
                    result = experimentManager.d.d(fetched).onSuccessTask(experimentManager.b, new vd.ActivationContinuation(experimentManager));
                } else {
                    result = Tasks.forResult(Boolean.FALSE);
                }
                return result;
            }
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        BillingManager billingManager = (BillingManager) this.target;
        Runnable runnable = (Runnable) this.first;
        Runnable runnable2 = (Runnable) this.second;
        // Any non-OK response leaves the cache untouched and posts only the failure runnable, when
        // one was given, to the main handler.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            final String debugMessage = billingResult.getDebugMessage();
            if (runnable2 != null) {
                billingManager.mainHandler.post(runnable2);

                return;
            }
            return;
        }
        // Clearing and refilling while holding the list's lock keeps readers that also lock it
        // from seeing a half-replaced list; publishProducts runs only after the new details are in
        // place.
        synchronized (billingManager.inAppDetails) {
            billingManager.inAppDetails.clear();
            billingManager.inAppDetails.addAll(queryProductDetailsResult.getProductDetailsList());
        }
        billingManager.publishProducts();
        final int size = queryProductDetailsResult.getProductDetailsList().size();

        // The success runnable is posted to the main handler after the products are published,
        // rather than run directly here.
        if (runnable != null) {
            billingManager.mainHandler.post(runnable);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        sd.RolloutStatePublisher experimentSyncer = (sd.RolloutStatePublisher) this.target;
        Task installationTask = (Task) this.first;
        oc.RolloutStateListener experimentListener = (oc.RolloutStateListener) this.second;
        // getResult on the task held in first requires that task to have completed successfully; a
        // null result ends the call without notifying the listener.
        wd.ConfigValueSet experimentResult = (wd.ConfigValueSet) obj;

        try {
            wd.ConfigValueSet experimentResult2 = (wd.ConfigValueSet) installationTask.getResult();
            if (experimentResult2 == null) {
                return;
            }
            // A parse failure raises ConfigReadException, which is caught below and ends the call
            // with nothing delivered; otherwise the parsed state is delivered to the listener on
            // executor c.
            zd.RolloutState parseRolloutsState = ((r3.RolloutStateReader) experimentSyncer.b).a(experimentResult2);
            ((Executor) experimentSyncer.c).execute(new xd.RolloutStateDelivery(experimentListener, parseRolloutsState, 1));
        } catch (vd.ConfigReadException unused) {
        }
    }

}
