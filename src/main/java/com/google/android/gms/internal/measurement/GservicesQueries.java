/*
 * Reads the Gservices settings provider through a ContentResolver: c looks up one key at the
 * provider's main URI, and d bulk-reads every key under a set of prefixes at the prefix URI into a
 * map made by the passed GservicesQueries instance. Both throw GservicesQueryException when the
 * resolver returns no cursor, and both close the cursor in a finally block.
 */
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.HashMap;

/** Gservices provider queries; an instance makes the map a bulk read fills. */
public final class GservicesQueries {
    public GservicesQueries(int kind) {}

    HashMap<Object, Object> a(int capacity) {
        // With the capacity set to the row count and a load factor of 1.0, the map holds every row
        // without resizing.
        return new HashMap<>(capacity, 1.0f);
    }

    /** One value, or null when the provider has none. */
    public static String c(ContentResolver resolver, String key) throws GservicesQueryException {
        Cursor cursor = resolver.query(GservicesUris.a, null, null, new String[]{key}, null);
        if (cursor == null) throw new GservicesQueryException("ContentProvider query returned null cursor");
        try {
            return cursor.moveToFirst() ? cursor.getString(1) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every value under the given prefixes. */
    public static HashMap<Object, Object> d(ContentResolver resolver, String[] prefixes, GservicesQueries maps) throws GservicesQueryException {
        Cursor cursor = resolver.query(GservicesUris.b, null, null, prefixes, null);
        if (cursor == null) throw new GservicesQueryException("Unable to query ContentProvider, using default values");
        try {
            HashMap<Object, Object> values = maps.a(cursor.getCount());
            while (cursor.moveToNext()) values.put(cursor.getString(0), cursor.getString(1));
            return values;
        } finally {
            cursor.close();
        }
    }
}
