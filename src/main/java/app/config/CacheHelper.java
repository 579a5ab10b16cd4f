/*
 * Bundles several unrelated helpers behind two untyped fields, holder and helper, whose contents
 * depend on which constructor or factory built the instance. Each instance method casts those
 * fields to the types it expects, so a method works only on an instance built for it. The of
 * factory fills them with strings and byte strings, the googleApiAvailability constructor with a
 * code cache and that object, and the ReminderScheduler constructor with a platform name and a
 * Unity resource string. The two-argument constructor holds whatever parseRolloutsState,
 * getWorkTags or s cast them to, and isCacheable is static and uses neither field.
 */
package app.config;

import app.startup.e0_2;
import app.startup.h0_2;

import app.datastore.a0_2;
import app.datastore.j_2;
import app.datastore.q0;
import app.datastore.v0;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.gms.common.internal.ArgumentChecks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import li.u_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheHelper implements kh.c_2 {
    public Object holder;
    public Object helper;

    public CacheHelper(Object holder, Object helper) {
        this.holder = holder;
        this.helper = helper;
    }

    /**
     * Status must be one of the listed codes, and 302 or 307 also need an Expires header or one of
     * the checks on response.b() to pass. After that, the b flag of response.b() and of the
     * request's parsed value must both be false. For example, 200 passes the first block
     * unconditionally, while a 302 with none of those headers returns false.
     */
    public static boolean isCacheable(v0 response, q0 request) {
        int status = response.g;
        // Statuses that jump out of this block are cacheable without explicit expiry headers.
        cacheableByDefault: {
            if (status != 200 && status != 410 && status != 414 && status != 501 && status != 203 && status != 204) {
                if (status != 307) {
                    if (status == 308 || status == 404 || status == 405) {
                        break cacheableByDefault;
                    }
                    switch (status) {
                        case 300:
                        case 301:
                            break cacheableByDefault;
                        case 302:
                            break;
                        default:
                            return false;
                    }
                }
                if (response.e("Expires") == null && response.b().c == -1 && !response.b().f && !response.b().e) {
                    return false;
                }
            }
        }
        if (response.b().b) {
            return false;
        }
        // The request's parsed value is built from request.e on first use and stored back into
        // request.g, so later calls on the same request reuse it.
        j_2 requestCacheControl = (j_2) request.g;
        if (requestCacheControl == null) {
            a0_2 headers = (a0_2) request.e;
            j_2 parsed = j_2.a(headers);
            request.g = parsed;
            requestCacheControl = parsed;
        }
        return !requestCacheControl.b;
    }

    /**
     * Writes each string into one shared buffer as an escaped literal framed by the B(34) calls,
     * and wraps the buffer's l() result for that string in an li.j_2. It returns a copy of the
     * input array as holder and u_2.c of the byte strings as helper. An IOException from the
     * buffer is rethrown as AssertionError.
     */
    public static CacheHelper of(String... strings) {
        try {
            li.j_2[] byteStrings = new li.j_2[strings.length];
            li.g_2 buffer = new li.g_2();
            for (int i = 0; i < strings.length; i++) {
                String s = strings[i];
                String[] replacements = j4.a_2.x;
                buffer.B(34);
                int escapeStart = 0;
                int length = s.length();
                for (int j = 0; j < length; j++) {
                    char c = s.charAt(j);
                    String replacement;
                    if (c < 128) {
                        replacement = replacements[c];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (c == 8232) {
                        replacement = "\\u2028";
                    } else if (c == 8233) {
                        replacement = "\\u2029";
                    } else {
                        continue;
                    }
                    // Unescaped runs are copied as one slice, not per character. For x, U+2028, y:
                    // at j=1 the buffer gets x, then the six-character escape, and escapeStart
                    // becomes 2; the tail y is copied after the loop.
                    if (escapeStart < j) {
                        buffer.I(escapeStart, j, s);
                    }
                    buffer.I(0, replacement.length(), replacement);
                    escapeStart = j + 1;
                }
                if (escapeStart < length) {
                    buffer.I(escapeStart, length, s);
                }
                buffer.B(34);
                buffer.readByte();
                byteStrings[i] = new li.j_2(buffer.l());
            }
            return new CacheHelper(strings.clone(), u_2.c(byteStrings));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds one rollout state per entry of configContainer.g, all stamped with configContainer.f.
     * A missing rolloutId, variantId or affectedParameterKeys throws vd.c_2 and aborts the whole
     * parse; missing parameter values never do.
     */
    public zd.RolloutState parseRolloutsState(wd.ConfigValueSet configContainer) throws vd.c_2 {
        JSONArray rollouts = configContainer.g;
        long timestampMillis = configContainer.f;
        HashSet rolloutsState = new HashSet<>();
        for (int i = 0; i < rollouts.length(); i++) {
            try {
                JSONObject rolloutAssignment = rollouts.getJSONObject(i);
                String rolloutId = rolloutAssignment.getString("rolloutId");
                JSONArray affectedParameterKeys = rolloutAssignment.getJSONArray("affectedParameterKeys");
                if (affectedParameterKeys.length() > 1) {
                    String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s", rolloutId, affectedParameterKeys);
                }
                // Only the first affected key is used; an empty key array gives the empty string
                // as the key.
                String parameterKey = affectedParameterKeys.optString(0, "");
                String latestActivatedValue = null;
                String defaultValue = null;
                // The value comes from holder's configuration first, then helper's, and finally
                // the empty string if neither has the key. A JSONException on lookup just counts
                // as not found.
                wd.ConfigValueSet lastFetchedConfs = ((wd.ConfigValueCache) this.holder).c();
                if (lastFetchedConfs != null) {
                    try {
                        latestActivatedValue = lastFetchedConfs.b.getString(parameterKey);
                    } catch (JSONException ignored) {
                    }
                }
                if (latestActivatedValue == null) {
                    wd.ConfigValueSet lastDefaultFetchedConfigs = ((wd.ConfigValueCache) this.helper).c();
                    if (lastDefaultFetchedConfigs != null) {
                        try {
                            defaultValue = lastDefaultFetchedConfigs.b.getString(parameterKey);
                        } catch (JSONException ignored) {
                        }
                    }
                    String parameterValue = defaultValue != null ? defaultValue : "";
                    latestActivatedValue = parameterValue;
                }
                zd.b_2 rolloutStateBuilder = zd.e_2.a();
                rolloutStateBuilder.d(rolloutId);
                rolloutStateBuilder.f(rolloutAssignment.getString("variantId"));
                rolloutStateBuilder.b(parameterKey);
                rolloutStateBuilder.c(latestActivatedValue);
                rolloutStateBuilder.e(timestampMillis);
                rolloutsState.add(rolloutStateBuilder.a());
            } catch (JSONException exception) {
                throw new vd.c_2("Exception parsing rollouts metadata to create RolloutsState.", exception);
            }
        }
        return new zd.RolloutState(rolloutsState);
    }

    /**
     * Returns the distinct tags stored for one work spec id, keeping a null tag as a null entry.
     * The cursor is closed and the statement's i() is called in finally, so both run even when
     * reading fails.
     */
    public ArrayList getWorkTags(String id) {
        WorkDatabase workDatabase = (WorkDatabase_Impl) this.holder;
        r2.l_2 statement = r2.l_2.h(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (id == null) {
            statement.M(1);
        } else {
            statement.g(1, id);
        }
        workDatabase.b();
        Cursor cursor = workDatabase.m(statement);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string;
                if (cursor.isNull(0)) {
                    string = null;
                } else {
                    string = cursor.getString(0);
                }
                arrayList.add(string);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.i();
        }
    }

    @Override
    public Object s(kh.d_2 collector, og.f_2 continuation) {
        // The suspension marker is passed through unchanged so the caller suspends. Any completed
        // result is replaced by kotlin.Unit.INSTANCE.
        Object s = ((ReminderScheduler) this.holder).s(new e0_2(collector, (h0_2) this.helper), continuation);
        return s == pg.a_2.COROUTINE_SUSPENDED ? s : kotlin.Unit.INSTANCE;
    }

    public CacheHelper(d9.c_2 googleApiAvailability) {
        // holder caches one error code per minimum version for getPlayServicesErrorCode.
        holder = new SparseIntArray();
        ArgumentChecks.h(googleApiAvailability);
        this.helper = googleApiAvailability;
    }

    /**
     * Returns 0 at once for APIs that don't need Play services; otherwise it returns the cached
     * code for the API's minimum version. With no cache entry, a 0 recorded for any higher version
     * is reused, and failing that the googleApiAvailability object's d decides. For example, with
     * cache {20:0} and version 15 the loop finds 20 and yields 0, while an empty cache sets -1 and
     * asks d. The result is cached either way.
     */
    public int getPlayServicesErrorCode(Context context, com.google.android.gms.common.api.ApiClient googleApi) {
        SparseIntArray errorCodeMap = (SparseIntArray) this.holder;
        ArgumentChecks.h(context);
        ArgumentChecks.h(googleApi);
        int errorCode = 0;
        if (!googleApi.requiresGooglePlayServices()) {
            return 0;
        }
        int clientVersion = googleApi.getMinApkVersion();
        int resolutionStatusCode = errorCodeMap.get(clientVersion, -1);
        if (resolutionStatusCode != -1) {
            return resolutionStatusCode;
        }
        // A higher cached version that resolved successfully implies this one is available too.
        int i = 0;
        while (true) {
            if (i >= errorCodeMap.size()) {
                errorCode = -1;
                break;
            }
            int availableClientVersion = errorCodeMap.keyAt(i);
            if (availableClientVersion > clientVersion && errorCodeMap.get(availableClientVersion) == 0) {
                break;
            }
            i++;
        }
        if (errorCode == -1) {
            d9.c_2 googleApiAvailability = (d9.c_2) this.helper;
            errorCode = googleApiAvailability.d(context, clientVersion);
        }
        errorCodeMap.put(clientVersion, errorCode);
        return errorCode;
    }

    public CacheHelper(ReminderScheduler helper) {
        String str;
        Context context = (Context) helper.context;
        // A Unity version string resource sets holder to Unity and helper to that string.
        // Otherwise a readable flutter_assets/NOTICES.Z asset sets Flutter with a null helper, and
        // anything else leaves both fields null.
        int stringResourceId = rc.g_2.d(context, "com.google.firebase.crashlytics.unity_version", "string");
        if (stringResourceId != 0) {
            str = "Unity";
            this.helper = context.getResources().getString(stringResourceId);
            this.holder = str;
        } else if (context.getAssets() != null) {
            try {
                // The stream is opened only to test that the asset exists and is closed straight
                // away; an IOException means it is absent.
                InputStream is = context.getAssets().open("flutter_assets/NOTICES.Z");
                if (is != null) {
                    is.close();
                }
                this.helper = null;
                this.holder = "Flutter";
            } catch (IOException ignored) {
                this.holder = null;
                this.helper = null;
            }
        } else {
            this.holder = null;
            this.helper = null;
        }
    }

    public CacheHelper() {
    }
}
