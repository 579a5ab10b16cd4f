/*
 * Routes callbacks from several unrelated listener and task interfaces through one class, with
 * three untyped fields that hold the captured arguments and are cast differently in each method.
 * onSvgResult and onGradientPicked forward to static editor methods. apply either reads stored
 * event rows into PersistedEvent objects or builds a metrics snapshot from dropped-event counts
 * and database size. then(Task) opens the config-update HTTP connection once the auth-token and ID
 * tasks succeed, runDatabaseTask stores an event and then schedules it, and then(Object) saves a
 * messaging token and broadcasts it when it changed. The constructor arguments must match the
 * types that the invoked method casts them to.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import auth.AuthToken;
import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.inapp.MultiCallback;
import com.caverock.androidsvg.SVG;
import com.google.android.gms.internal.ads.lq;
import com.google.firebase.messaging.FirebaseMessaging;

import config.ConfigException;
import core.AppInstance;
import core.TaskUtil;
import com.google.android.datatransport.runtime.EncodedPayload;
import app.transport.EventFilter;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import z7.TransportEventRecord;
import z7.TransportEventRecordBuilder;
import app.config.ConfigFetcher;
import metrics.DropReason;
import metrics.EventsByTransport;
import app.logging.GlobalLogState;
import metrics.LogEventDropped;
import metrics.MetricsSnapshot;
import metrics.PageStats;
import metrics.StorageMetrics;
import push.TokenBroadcaster;
import push.TokenRecord;
import app.transport.scheduling.EventBackend;
import app.store.ComponentProvider;
import app.store.CursorEventMapper;
import app.store.EventStoreConfig;
import app.store.PersistedEvent;
import app.svg.SvgResultListener;
import app.guard.EventStoreTask;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import tokens.TokenStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchingCallback
        implements GradientPickListener,
                SvgResultListener,
                EventStoreTask,
                ComponentProvider,
                SuccessContinuation,
                Continuation {

    /**
     * Read only by apply: 3 selects the event-reading branch and every other value selects the
     * metrics branch, including the 1 set by the sticker constructor.
     */
    public final int kind;
    /**
     * The meaning of these three fields depends on the method called; for example, in the kind 3
     * branch of apply, source is the result list, extra the EventFilter and target the event
     * store.
     */
    public final Object source;
    public final Object target;
    public final Object extra;

    /**
     * Sticker constructor: it fixes kind at 1, and onSvgResult reads the fields as view, sticker
     * and string.
     */
    public DispatchingCallback(LogoEditorView self, StickerInfo s, String e) {
        this.kind = 1;
        this.source = self;
        this.target = s;
        this.extra = e;
    }

    @Override
    public void onSvgResult(SVG svg) {
        LogoEditorView.applyStickerSvg((LogoEditorView) source, (StickerInfo) target, (String) extra, svg);
    }

    @Override
    public Object apply(Object obj) {
        // Cast before the switch, so both branches need target to be the event store.
        h8.TransportEventDatabase store = (h8.TransportEventDatabase) target;
        switch (kind) {
            case 3:
                ArrayList results = (ArrayList) source;
                EventFilter eventFilter = (EventFilter) extra;
                Cursor cursor = (Cursor) obj;
                // Each row becomes one PersistedEvent: column 0 is the id, 1 the transport name, 4
                // the encoding name, 5 the inline bytes, 7 the inline flag, and 2, 3, 6 and 8 to
                // 11 fill further builder fields.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean payloadInline = cursor.getInt(7) != 0;
                    TransportEventRecordBuilder eventInternalBuilder = new TransportEventRecordBuilder();
                    eventInternalBuilder.f = new HashMap();
                    String transportValue = cursor.getString(1);
                    // A null name aborts the loop with an exception, and events already added stay
                    // in results.
                    if (transportValue == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    eventInternalBuilder.a = transportValue;
                    eventInternalBuilder.d = cursor.getLong(2);
                    eventInternalBuilder.e = cursor.getLong(3);
                    // A nonzero flag means the bytes are in column 5; otherwise they are read from
                    // the event_payloads table.
                    if (payloadInline) {
                        String payloadName = cursor.getString(4);
                        // A null encoding name maps to the proto encoding rather than failing.
                        Encoding transportName = payloadName == null ? Encoding.of("proto") : Encoding.of(payloadName);
                        byte[] blob = cursor.getBlob(5);
                        eventInternalBuilder.c = new EncodedPayload(transportName, blob);
                    } else {
                        String payloadName = cursor.getString(4);
                        Encoding transportName = payloadName == null ? Encoding.of("proto") : Encoding.of(payloadName);
                        // Ordering by sequence_num keeps the chunks in write order for the
                        // concatenation below.
                        Cursor payloadCursor = store.b().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] payloadBytes;
                        // the payload is stored in chunks; join them in sequence order
                        try {
                            ArrayList chunks = new ArrayList();
                            // The first pass sums the chunk lengths so the buffer is sized
                            // exactly; chunks of 3 and 5 bytes give an 8-byte array, with the
                            // second chunk copied at offset 3, and no rows give an empty array.
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] chunk = payloadCursor.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }
                            payloadBytes = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, payloadBytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // The payload cursor is closed even when a read throws.
                            payloadCursor.close();
                        }
                        eventInternalBuilder.c = new EncodedPayload(transportName, payloadBytes);
                    }
                    // Each isNull check leaves the field unset, so a NULL column doesn't become 0
                    // or an empty value.
                    if (!cursor.isNull(6)) {
                        eventInternalBuilder.b = Integer.valueOf(cursor.getInt(6));
                    }
                    if (!cursor.isNull(8)) {
                        eventInternalBuilder.g = Integer.valueOf(cursor.getInt(8));
                    }
                    if (!cursor.isNull(9)) {
                        eventInternalBuilder.h = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        eventInternalBuilder.i = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        eventInternalBuilder.j = cursor.getBlob(11);
                    }
                    results.add(new PersistedEvent(eventId, eventFilter, eventInternalBuilder.b()));
                }
                // The caller gets the events through the list passed as source, not through this
                // return value.
                return null;
            default:
                HashMap droppedByName = (HashMap) source;
                lq builder = (lq) extra;
                // The EventsByTransport entries are appended to the list held by the builder,
                // which the snapshot then wraps.
                List<EventsByTransport> dropped = (ArrayList) builder.r;
                Cursor cursorData = (Cursor) obj;
                while (cursorData.moveToNext()) {
                    String transportName = cursorData.getString(0);
                    int dropCode = cursorData.getInt(1);
                    DropReason dropReason = DropReason.REASON_UNKNOWN;

                    // Codes 0 to 6 map to named reasons; any other code, such as 9, is logged and
                    // kept as REASON_UNKNOWN.
                    if (dropCode == 0) {
                        dropReason = DropReason.REASON_UNKNOWN;
                    } else if (dropCode == 1) {
                        dropReason = DropReason.MESSAGE_TOO_OLD;
                    } else if (dropCode == 2) {
                        dropReason = DropReason.CACHE_FULL;
                    } else if (dropCode == 3) {
                        dropReason = DropReason.PAYLOAD_TOO_BIG;
                    } else if (dropCode == 4) {
                        dropReason = DropReason.MAX_RETRIES_REACHED;
                    } else if (dropCode == 5) {
                        dropReason = DropReason.INVALID_PAYLOD;
                    } else if (dropCode == 6) {
                        dropReason = DropReason.SERVER_ERROR;
                    } else {
                        TaskUtil.logWarning("SQLiteEventStore", "%s is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", dropCode);
                    }
                    long eventCount = cursorData.getLong(2);

                    // Rows that share a transport name are grouped, so two rows for the same name
                    // with codes 1 and 2 give one list with two LogEventDropped entries.
                    if (!droppedByName.containsKey(transportName)) {
                        droppedByName.put(transportName, new ArrayList());
                    }
                    ((List) droppedByName.get(transportName)).add(new LogEventDropped(eventCount, dropReason));
                }
                // Each map entry yields one EventsByTransport with an unmodifiable view of its
                // list; HashMap order decides the order in dropped.
                for (Map.Entry entry : (Set<Map.Entry>) droppedByName.entrySet()) {
                    int defaultPriority = EventsByTransport.DEFAULT_PRIORITY;
                    new ArrayList();
                    dropped.add(new EventsByTransport((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
                }
                long now = store.clock.getTime();
                SQLiteDatabase database = store.b();
                // setTransactionSuccessful runs only if readSingle returns normally;
                // endTransaction runs in finally either way.
                database.beginTransaction();
                GlobalLogState globalLogState;
                try {
                    globalLogState = (GlobalLogState) h8.TransportEventDatabase.readSingle(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new CursorEventMapper(now));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                builder.g = globalLogState;
                long pageCount = store.b().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = store.b().compileStatement("PRAGMA page_size").simpleQueryForLong();
                // The database size is page count times page size; for example, 250 pages of 4096
                // bytes give 1,024,000 bytes.
                long currentStorageSizeInBytes = pageCount * pageSize;

                // The limit comes from the default store config, not from this store instance.
                long maxStorageSizeInBytes = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                builder.x = new StorageMetrics(new PageStats(currentStorageSizeInBytes, maxStorageSizeInBytes));
                builder.d = (String) store.nameProvider.get();

                // The snapshot reads back the builder fields set just above, together with the
                // dropped list wrapped read-only.
                return new MetricsSnapshot((GlobalLogState) builder.g, Collections.unmodifiableList(dropped), (StorageMetrics) builder.x, (String) builder.d);
        }
    }

    @Override
    public Object then(Task task) {
        // Here target is the config fetcher, source the auth-token task and extra the
        // installation-ID task; the task argument is not read.
        ConfigFetcher outer = (ConfigFetcher) target;
        Task authTask = (Task) source;
        Task idTask = (Task) extra;

        // The auth task is checked first, so if both tasks failed, the error reports the auth
        // token.
        if (!authTask.isSuccessful()) {
            return TaskUtil.forException(new ConfigException(
                    "Firebase Installations failed to get installation auth token for config update listener connection.",
                    (Throwable) authTask.getException()));
        }
        if (!idTask.isSuccessful()) {
            return TaskUtil.forException(new ConfigException(
                    "Firebase Installations failed to get installation ID for config update listener connection.",
                    (Throwable) idTask.getException()));
        }
        URL url = null;
        HttpURLConnection conn;
        try {
            try {
                url = new URL(outer.buildUrl(outer.configUrl));
            } catch (MalformedURLException e) {
                // a malformed URL leaves url null
            }
            // An IOException from opening the connection or from setHeaders is returned as a
            // failed task, not thrown.
            conn = (HttpURLConnection) url.openConnection();
            String authToken = ((AuthToken) authTask.getResult()).token;
            outer.setHeaders(conn, (String) idTask.getResult(), authToken);
        } catch (IOException e) {
            return TaskUtil.forException(
                    new ConfigException("Failed to open HTTP stream connection", (Throwable) e));
        }
        // On success the caller receives a completed task that holds the connection with its
        // headers set.
        return TaskUtil.forResult(conn);
    }

    @Override
    public Object runDatabaseTask() {
        // Here target is the backend, source the transport context and extra the event record.
        EventBackend eventBackend = (EventBackend) target;
        TransportContext eventFilter = (TransportContext) source;
        TransportEventRecord eventInternal = (TransportEventRecord) extra;

        h8.TransportEventDatabase store = (h8.TransportEventDatabase) (Object) eventBackend.eventStoreFactory;
        Priority eventCategory = eventFilter.getPriority();

        if (Log.isLoggable(TaskUtil.tagFor("SQLiteEventStore"), 3)) {
            new StringBuilder("Storing event with priority=").append(eventCategory);
        }

        ((Long) store.findExpired(new MultiCallback(store, eventInternal, eventFilter, 1)::apply)).longValue();

        // Scheduling happens only after the store call returns; an exception there skips it.
        eventBackend.eventStore.schedule(eventFilter, 1, false);

        return null;
    }

    @Override
    public Task then(Object obj) {
        // Here target is the messaging instance, source the authorized entity, extra the earlier
        // token record (which may be null) and obj the new token.
        FirebaseMessaging fm = (FirebaseMessaging) target;
        final String authorizedEntity = (String) source;
        final TokenRecord legacyTokenRecord = (TokenRecord) extra;
        final String currentToken = (String) obj;

        TokenStore store = FirebaseMessaging.c(fm.b);
        AppInstance app = fm.a;
        // The default app uses an empty key prefix; any other app uses its own persistence key.
        String persistenceKey = "[DEFAULT]".equals(app.getName()) ? "" : app.getPersistenceKey();
        String version = fm.h.a();

        // Locking on the token store serializes writers, and commit writes the entry before the
        // lock is released.
        synchronized (store) {
            long timestamp = System.currentTimeMillis();
            int version2 = TokenRecord.VERSION;
            String json = null;
            try {
                JSONObject recordJson = new JSONObject();
                recordJson.put("token", currentToken);
                recordJson.put("appVersion", version);
                recordJson.put("timestamp", timestamp);
                json = recordJson.toString();
            } catch (JSONException e) {
                e.toString();
            }
            // If building the JSON failed, nothing is written and the method carries on to the
            // broadcast check.
            if (json != null) {
                SharedPreferences.Editor editor = store.prefs.edit();
                // The key joins the prefix, "|T|", the entity and "|*"; for the default app and
                // entity "123" it is "|T|123|*".
                editor.putString(persistenceKey + "|T|" + authorizedEntity + "|*", json);
                editor.commit();
            }
        }

        // A broadcast happens only when there was no earlier record or the token differs from it,
        // and only for the default app.
        if (legacyTokenRecord == null || !currentToken.equals(legacyTokenRecord.token)) {
            AppInstance appreq = fm.a;
            if ("[DEFAULT]".equals(appreq.getName())) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    appreq.getName();
                }
                Intent i = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                i.putExtra("token", currentToken);
                new TokenBroadcaster(fm.b).broadcast(i);
            }
        }

        // The new token is returned whether or not it was saved or broadcast.
        return TaskUtil.forResult(currentToken);
    }

    @Override
    public void onGradientPicked(int side, int index, GradientSpec gradient) {
        // Here target is the color menu, source the editor view and extra the picked view.
        ColorMenuFragment.applyPartEditFill(
                (ColorMenuFragment) target, (LogoEditorView) source, (View) extra, side, index, gradient);
    }

    /**
     * General constructor; unlike the field order, it takes target first and kind last.
     */
    public DispatchingCallback(Object target, Object source, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.extra = extra;
    }

}
