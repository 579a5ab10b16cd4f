/*
 * Reads and updates the SQLite tables of a transport event store. i resolves a context to its
 * transport_contexts row with e, then reads that context's events, gathering payloads kept outside
 * the events row from event_payloads. k keeps one running dropped-event count per log source and
 * reason. n renders event ids as an SQL list, while readSingle and findExpired wrap a function so
 * the cursor is closed or the transaction ended whatever the function does.
 */
package h8;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.store.EventStoreConfig;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.WallTimeClock;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Provider;

/**
 * The transport event store as the merged callbacks use it: r is its configuration, b its
 * database, i loads a context's events, k counts dropped events, e finds a context's row and n
 * lists event ids for an IN clause.
 */
public final class TransportEventDatabase {
    public final EventStoreConfig r;
    public final SQLiteDatabase db;
    /** The wall clock the metrics snapshot is stamped with. */
    public final Clock clock = new WallTimeClock();
    /** Gives the app's name for the metrics snapshot. */
    public Provider<String> nameProvider = () -> "";

    public TransportEventDatabase(SQLiteDatabase db, EventStoreConfig config) {
        this.db = db;
        this.r = config;
    }

    public final SQLiteDatabase b() {
        return db;
    }

    /**
     * At most limit events of the context, oldest first, with chunked payloads joined again.
     */
    public final ArrayList i(SQLiteDatabase database, TransportContext context, int limit) {
        ArrayList events = new ArrayList();
        // With no matching context row nothing can be stored for it, so an empty list is returned
        // without querying events.
        Long contextId = e(database, context);
        if (contextId == null) {
            return events;
        }
        // The limit goes in as the query's LIMIT text, and the column indexes read below follow
        // the order of this projection.
        Cursor cursor = database.query("events",
                new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                byte[] payload = cursor.getBlob(5);
                // An inline value of 0 means the payload column does not hold the bytes; they are
                // rebuilt from the event_payloads rows, concatenated in sequence_num order.
                if (cursor.getInt(7) == 0) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    Cursor chunks = database.query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                            new String[]{Long.toString(id)}, null, null, "sequence_num");
                    try {
                        while (chunks.moveToNext()) {
                            byte[] chunk = chunks.getBlob(0);
                            out.write(chunk, 0, chunk.length);
                        }
                    } finally {
                        // Each chunk cursor is closed even when reading fails, before the outer
                        // cursor moves on.
                        chunks.close();
                    }
                    payload = out.toByteArray();
                }
                // A null payload_encoding is read as proto, and a null code column stays null
                // instead of being read with getInt.
                String encoding = cursor.getString(4);
                z7.TransportEventRecord event = new z7.TransportEventRecord(cursor.getString(1), cursor.isNull(6) ? null : cursor.getInt(6),
                        new EncodedPayload(encoding == null ? Encoding.of("proto") : Encoding.of(encoding), payload),
                        cursor.getLong(2), cursor.getLong(3), new HashMap(), null, null, null, null);
                events.add(new StoredTransportEvent(id, context, event));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Adds count to the dropped-event tally of this log source and reason.
     */
    public final void k(long count, LogEventDropped.Reason reason, String logSource) {
        SQLiteDatabase database = b();
        // The reason is stored by its protobuf enum number, as text for the selection arguments
        // and as an int on insert.
        String reasonNumber = Integer.toString(reason.getNumber());
        Cursor cursor = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                new String[]{logSource, reasonNumber});
        try {
            // An existing row for this source and reason gets count added to its tally; otherwise
            // a new row starts at count.
            if (cursor.getCount() > 0) {
                database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[]{count, logSource, reasonNumber});
            } else {
                ContentValues values = new ContentValues();
                values.put("log_source", logSource);
                values.put("reason", reason.getNumber());
                values.put("events_dropped_count", count);
                database.insert("log_event_dropped", null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The transport_contexts row id of this backend, priority and extras, or null.
     */
    public static Long e(SQLiteDatabase database, TransportContext context) {
        byte[] extras = context.getExtras();
        // SQL comparison with = never matches NULL, so a context without extras needs the is null
        // form and one fewer argument. Otherwise extras are matched as Base64 text encoded with
        // flags 0.
        String selection = "backend_name = ? and priority = ? and "
                + (extras == null ? "extras is null" : "extras = ?");
        String priority = String.valueOf(PriorityMapping.toInt(context.getPriority()));
        String[] args = extras == null
                ? new String[]{context.getBackendName(), priority}
                : new String[]{context.getBackendName(), priority, Base64.encodeToString(extras, 0)};
        Cursor cursor = database.query("transport_contexts", new String[]{"_id"}, selection, args, null, null, null);
        try {
            // Only the first matching row's id is returned, and no match gives null.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * "(1, 2, 3)" for events with ids 1, 2 and 3.
     */
    public static String n(Iterable events) {
        // Ids are joined by commas with no spaces, and an empty iterable yields ().
        StringBuilder sb = new StringBuilder("(");
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            sb.append(((StoredTransportEvent) iterator.next()).a);
            if (iterator.hasNext()) {
                sb.append(',');
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /** The function's result for the cursor, which is closed afterwards. */
    public static Object readSingle(Cursor cursor, app.store.ComponentProvider function) {
        // Closing happens in finally, so it also runs when the function throws, and the exception
        // still propagates.
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The function's result for the database, run inside one transaction. */
    public final Object findExpired(app.store.ComponentProvider function) {
        SQLiteDatabase database = b();
        database.beginTransaction();
        try {
            Object result = function.apply(database);
            // The transaction is marked successful only after the function returns, so a thrown
            // exception makes endTransaction roll back its changes.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
