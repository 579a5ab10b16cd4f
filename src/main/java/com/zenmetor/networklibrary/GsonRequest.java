/*
 * Builds a Volley POST request that sends a JSON string body and turns the JSON reply into an
 * object of the requested class. parseNetworkResponse first reads the body as an envelope with a
 * numeric "code" field. A code of 200 yields a success parsed into responseType, and any other
 * code goes through handleErrorResponse to a VolleyError carrying a server-supplied or fixed
 * message. Query parameters serve both as request headers, copied at construction, and as suffixes
 * of the cache key. setCacheTtl decides whether successful replies get a forced cache lifetime.
 */
package com.zenmetor.networklibrary;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;

public final class GsonRequest<T> extends Request<T> {
    private final String requestBody;
    /**
     * One Gson serves the envelope parse, the payload parse and the error-body parses of this
     * request.
     */
    private final Gson gson = new Gson();
    /**
     * Receives, through deliverResponse, the object built in parseNetworkResponse.
     */
    private final Response.Listener listener;
    private final Class<T> responseType;
    private Context context;
    private Map<String, String> headers;
    /**
     * setCacheTtl keeps this equal to cacheTtl != 0, and the constructor starts both as off.
     */
    private boolean shouldCache;
    private Map<String, String> queryParams;
    private long cacheTtl;

    public GsonRequest(
            String url,
            String requestBody,
            Class<T> responseType,
            Map<String, String> queryParams,
            Response.Listener listener,
            Response.ErrorListener errorListener) {
        // Every instance is a POST, whatever the URL.
        super(Method.POST, url, errorListener);
        this.queryParams = queryParams;
        this.shouldCache = false;
        this.cacheTtl = 0;
        // A null body becomes empty text, so getBody then sends zero bytes instead of failing.
        this.requestBody = requestBody != null ? requestBody : "";
        this.responseType = responseType;
        this.listener = listener;
        // Null when MyVolley.getInstance has not run yet.
        this.context = MyVolley.getContext();
        // Content-Type set here is kept, since getHeaders only adds to a non-empty map. The
        // caller's map holds the headers it sends (Authorization); pairs added later through
        // addQueryParam only form the cache key.
        headers = new HashMap<>();
        if (queryParams != null) headers.putAll(queryParams);
        headers.put("Content-Type", "application/json");
    }

    public void addQueryParam(String key, String value) {
        // Writes into the caller's own map, which this request holds by reference, so the caller
        // sees the new pair. The map must be non-null and mutable, or put throws.
        queryParams.put(key, value);
    }

    @Override
    public void deliverResponse(final T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        // Encodes with the platform default charset through String.getBytes().
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public String getCacheKey() {

        // Starts from Volley's default key and appends each query pair as key=value with no
        // separator, in the map's iteration order. For example, pairs page=2 and size=10 add
        // "page=2size=10". Requests to one URL with different parameters therefore get separate
        // cache entries.
        StringBuilder cacheKey = new StringBuilder(super.getCacheKey());

        if (queryParams != null && !queryParams.isEmpty()) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {

                cacheKey.append(entry.getKey()).append("=").append(entry.getValue());

            }
        }

        return cacheKey.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The constructor always leaves Content-Type in the map, so this branch only replaces a
        // null or emptied map.
        if (headers == null || headers.isEmpty()) {
            headers = new HashMap<>();
        }

        // Writes the same fixed device and app headers into the stored map on every call. Repeated
        // calls overwrite those keys instead of adding new ones, and the map returned is this
        // request's own field.
        headers.put("device_platform", "Android");
        headers.put("device_os_version", Build.VERSION.RELEASE);
        headers.put("project_package_name", "com.bg.flyermaker");
        headers.put("device_application_version", "135.0");
        headers.put("Accept", "application/json");
        return headers;
    }

    private VolleyError handleErrorResponse(ApiResponse apiResponse, String json) {
        // A missing envelope gives null, and the caller then supplies a fallback error.
        if (apiResponse == null) return null;
        // The envelope's "code" from the body, not the HTTP status, picks the handler. For
        // example, code 500 with message "Server down" falls to the default and yields
        // VolleyError("Server down").
        switch (apiResponse.getCode()) {
            case 401:
                return handleUnauthorizedError(json);
            case 440:
                return handleSessionExpiredError(json);
            default:
                return handleGeneralError(apiResponse, json);
        }
    }

    private VolleyError handleUnauthorizedError(String json) {

        // Re-parses the whole body as ErrorResponse to read a "sessionToken" field, and puts it
        // into the error text when present.
        ErrorResponse unauthorizedResponse = gson.fromJson(json, ErrorResponse.class);
        if (unauthorizedResponse != null && unauthorizedResponse.getSessionToken() != null) {
            String currentToken = unauthorizedResponse.getSessionToken();
            return new VolleyError("Token expired, session token: " + currentToken);
        } else {
            return new VolleyError("Token expired");
        }

    }

    private VolleyError handleSessionExpiredError(String json) {
        // Reads an "errorMessage" field; when it is absent the method returns null.
        SessionExpiredResponse sessionExpiredResponse = gson.fromJson(json, SessionExpiredResponse.class);
        if (sessionExpiredResponse != null) {
            String errorMessage = sessionExpiredResponse.getErrorMessage();
            if (errorMessage != null) {
                return new VolleyError(errorMessage);
            }
        }
        return null;
    }

    private VolleyError handleGeneralError(ApiResponse apiResponse, String json) {
        // Uses the envelope's "message", and a missing one gives "Unknown error".
        String message = apiResponse.getMessage() != null ? apiResponse.getMessage() : "Unknown error";
        return new VolleyError(message);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the response headers, defaulting to
            // UTF-8. An unknown charset name ends in the UnsupportedEncodingException branch.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Parse the response to check the status code
            ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
            // Handle errors based on response status code
            if (apiResponse != null && apiResponse.getCode() == 200) {
                // The same text is parsed a second time, now as the caller's type, so the payload
                // class sees the whole body, envelope fields included.
                T data = gson.fromJson(json, responseType);
                // The entry can be null, and then no TTL override is applied.
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (shouldCache && cacheEntry != null && cacheTtl != 0) {
                    // For example, cacheTtl 60000 at time N sets softTtl to N+60000. A
                    // header-derived ttl of N+30000 is raised to N+60000, so the hard expiry never
                    // comes before the soft one, while a later header ttl is kept.
                    cacheEntry.softTtl = System.currentTimeMillis() + cacheTtl;
                    cacheEntry.ttl = Math.max(cacheEntry.ttl, cacheEntry.softTtl);
                }

                return Response.success(data, cacheEntry);
            } else {
                VolleyError error = handleErrorResponse(apiResponse, json);
                // An empty body, or a 440 without a message, ends in this generic error.
                return Response.error(error != null ? error : new VolleyError("Unexpected server response"));
            }
        } catch (JsonSyntaxException e) {
            // A body that is not valid JSON, or does not fit ApiResponse or responseType, becomes
            // the cause of the returned error.
            return Response.error(new VolleyError(e));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    /**
     * @param cacheTtl time in milliseconds to keep successful responses cached;
     *                 0 disables caching.
     */
    public void setCacheTtl(long cacheTtl) {
        // Any non-zero value turns on the TTL override in parseNetworkResponse, and 0 turns it off
        // again.
        this.cacheTtl = cacheTtl;
        this.shouldCache = (cacheTtl != 0);
    }

    // Define a nested class to represent the API response structure
    public static class ApiResponse {
        /**
         * Gson fills these private fields from the JSON keys "code" and "message". A missing
         * "code" stays 0, so it is never treated as success.
         */
        private int code;
        private String message;

        /**
         * Gson can build instances through this private no-argument constructor.
         */
        private ApiResponse() {
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    // Define a nested class to handle error responses
    public static class ErrorResponse {
        /**
         * Filled from the "sessionToken" key of a 401 body.
         */
        private String sessionToken;

        private ErrorResponse() {
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }

    // Define a nested class for handling session expiry responses
    public static class SessionExpiredResponse {
        /**
         * Filled from the "errorMessage" key of a 440 body.
         */
        private String errorMessage;

        private SessionExpiredResponse() {
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
