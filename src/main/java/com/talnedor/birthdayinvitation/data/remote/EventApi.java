package com.talnedor.birthdayinvitation.data.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.zenmetor.networklibrary.MyVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import app.config.ApiConfig;

/**
 * The events API: accounts, credits, events, guests, RSVPs and guest passes. Every call is a JSON
 * POST to the server root plus a path; the reply is {status, message, data}. The account state is
 * kept in the "invite_events" preferences.
 */
public final class EventApi {
    public static final Gson gson = new Gson();

    private static final String PREFS = "invite_events";

    private EventApi() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's id, made once and kept; calls without a signed-in account belong to it. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The token of the signed-in account, or null when signed out. */
    public static String getAuthToken(Context context) {
        return DocumentImporter.getDecryptedPref(prefs(context), "auth_token");
    }

    public static String getToken(Context context) {
        return getAuthToken(context);
    }

    public static String getAccountEmail(Context context) {
        return DocumentImporter.getDecryptedPref(prefs(context), "acct_email");
    }

    public static String getEmail(Context context) {
        return getAccountEmail(context);
    }

    public static String getAccountName(Context context) {
        return DocumentImporter.getDecryptedPref(prefs(context), "acct_name");
    }

    /** Invites left by the last capability the server sent; -1 before any. */
    public static int getAvailableInvites(Context context) {
        return prefs(context).getInt("available_invites", -1);
    }

    /** The body every call starts from: the device id, and the account token when signed in. */
    public static JSONObject newRequestBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", getDeviceId(context));
            String token = getAuthToken(context);
            if (token != null) {
                body.put("auth_token", token);
            }
        } catch (JSONException ignored) {
        }
        return body;
    }

    public static JSONObject baseParams(Context context) {
        return newRequestBody(context);
    }

    public static JSONObject buildBaseRequest(Context context) {
        return newRequestBody(context);
    }

    public static JSONObject baseRequest(Context context) {
        return newRequestBody(context);
    }

    public static JSONObject authToken(Context context) {
        return newRequestBody(context);
    }

    /** A relative server path (a cover, a preview, "e/<token>") as a full URL; absolute ones as they are. */
    public static String toAbsoluteUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiConfig.getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Sends body to the path; the callback gets converter's result of "data", or a message. */
    public static void post(Context context, Object tag, String path, JSONObject body, JsonConverter converter, ApiCallback callback) {
        send(context, tag, path, body, new ChainedResponseListener(callback, converter, path), new ErrorResponseHandler(1, callback));
    }

    public static void callApi(Context context, Object tag, String path, JSONObject body, JsonConverter converter, ApiCallback callback) {
        post(context, tag, path, body, converter, callback);
    }

    public static void request(Context context, Object tag, String path, JSONObject body, JsonConverter converter, ApiCallback callback) {
        post(context, tag, path, body, converter, callback);
    }

    private static void send(Context context, Object tag, String path, JSONObject body,
                             com.android.volley.Response.Listener<String> listener,
                             com.android.volley.Response.ErrorListener errorListener) {
        enqueue(context, new JsonBodyRequest(ApiConfig.getBaseUrl() + path, body, listener, errorListener), tag);
    }

    /** A POST of a JSON body whose reply is read as text. */
    private static final class JsonBodyRequest extends StringRequest {
        private final byte[] body;

        JsonBodyRequest(String url, JSONObject body, com.android.volley.Response.Listener<String> listener,
                        com.android.volley.Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, listener, errorListener);
            this.body = body.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }
    }

    /** Queues a request without retries (a retried POST could create twice) and never from cache. */
    public static void enqueue(Context context, Request<?> request, Object tag) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        MyVolley.getInstance(context).addRequest(request);
    }

    public static void cancelRequests(Object tag) {
        Context context = MyVolley.getContext();
        if (context != null) {
            MyVolley.getInstance(context).cancelAll(tag);
        }
    }

    public static void getEventDetail(Context context, long eventId, ApiCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
        } catch (JSONException ignored) {
        }
        post(context, null, "v1/events/detail", body, new EventResponseParser(5), callback);
    }

    /** Adds guests [{guest_name, guest_email?, guest_phone_number?}]; the callback gets the guest list. */
    public static void addGuests(Context context, long eventId, JSONArray guests, ApiCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
            body.put("guests", guests);
        } catch (JSONException ignored) {
        }
        post(context, null, "v1/guests/add", body, new EventResponseParser(3), callback);
    }

    public static void addQuestion(Context context, long eventId, String text, String type, List options, ApiCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
            body.put("question_text", text);
            body.put("type", type);
            if (options != null) {
                body.put("options", new JSONArray(options));
            }
        } catch (JSONException ignored) {
        }
        post(context, null, "v1/questions/add", body, new EventResponseParser(5), callback);
    }

    public static void addCoHost(Context context, long eventId, String name, String email, ApiCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
            body.put("co_host_name", name);
            if (email != null) {
                body.put("co_host_email", email);
            }
        } catch (JSONException ignored) {
        }
        post(context, null, "v1/cohosts/add", body, new EventResponseParser(5), callback);
    }

    public static void addExtra(Context context, long eventId, String title, String value, ApiCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
            body.put("title", title);
            body.put("value", value);
        } catch (JSONException ignored) {
        }
        post(context, null, "v1/events/add-extra", body, new EventResponseParser(5), callback);
    }

    /**
     * Invites guests by "email" or "link". The capability in the reply is kept; running out of
     * invites (HTTP 402 with data {used, limit}) goes to onLimitReached.
     */
    public static void sendInvites(final Context context, long eventId, String channel, long[] guestIds, final InviteCallback callback) {
        JSONObject body = newRequestBody(context);
        try {
            body.put("event_id", eventId);
            body.put("channel", channel);
            JSONArray ids = new JSONArray();
            for (long id : guestIds) {
                ids.put(id);
            }
            body.put("guest_ids", ids);
        } catch (JSONException ignored) {
        }
        send(context, null, "v1/events/send-invites", body, new ChainedResponseListener(callback, 1, context), error -> {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.statusCode == 402) {
                try {
                    JsonObject data = JsonParser.parseString(new String(response.data, StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonObject("data");
                    callback.onLimitReached(data.get("used").getAsInt(), data.get("limit").getAsInt());
                    return;
                } catch (RuntimeException ignored) {
                }
            }
            callback.onError(parseError(error));
        });
    }

    /** Reads {available_invites, is_pro} and keeps them; null when there is no such object. */
    public static CapabilityInfo parseCapability(Context context, JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        int invites = json.has("available_invites") && !json.get("available_invites").isJsonNull()
                ? json.get("available_invites").getAsInt() : -1;
        boolean pro = json.has("is_pro") && !json.get("is_pro").isJsonNull() && json.get("is_pro").getAsBoolean();
        prefs(context).edit().putInt("available_invites", invites).putBoolean("cap_is_pro", pro).apply();
        return new CapabilityInfo(invites, pro);
    }

    /** The named field of an object; an array is returned as it is. */
    public static JsonElement extractField(String name, JsonElement element) {
        if (element == null || element.isJsonArray()) {
            return element;
        }
        return element.isJsonObject() ? element.getAsJsonObject().get(name) : null;
    }

    /** The server's message in a reply, or the fallback. */
    public static String errorMessage(JsonObject json, String fallback) {
        for (String key : new String[]{"message", "error"}) {
            if (json.has(key) && json.get(key).isJsonPrimitive()) {
                return json.get(key).getAsString();
            }
        }
        return fallback;
    }

    /** The message of a failed call: the server's, else a connection message. */
    public static String parseError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                return errorMessage(JsonParser.parseString(new String(response.data, StandardCharsets.UTF_8)).getAsJsonObject(),
                        "Request failed (" + response.statusCode + ")");
            } catch (RuntimeException ignored) {
                return "Request failed (" + response.statusCode + ")";
            }
        }
        return "Couldn't reach the server. Check your connection.";
    }
}
