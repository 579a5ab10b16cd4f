/*
 * Handles successful Volley String responses, using the int type to choose one of three routes;
 * first and second hold that route's receivers. Type 0 checks the JSON envelope status, passes the
 * "data" element (or null) through a JsonConverter and reports the converted value to an
 * ApiCallback. Type 1 runs the same status check, feeds "data" to EventApi.parseCapability with a
 * Context, then signals completion to an InviteCallback. Any other type wraps the body and a tag
 * in a DispatchTask with code 3 and submits it to the TemplateEditorHelper's executor.
 */
package com.talnedor.birthdayinvitation.data.remote;

import android.content.Context;

import app.invitation.TemplateEditorHelper;
import com.android.volley.Response.Listener;
import app.svg.DispatchTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.RejectedExecutionException;

public final class ChainedResponseListener implements Listener {

    public final int type;

    public final Object first;

    public final Object second;

    /**
     * The path argument is not stored; this constructor always builds a type 0 listener.
     */
    public ChainedResponseListener(ApiCallback callback, JsonConverter converter, String path) {
        this.type = 0;
        this.first = callback;
        this.second = converter;
    }

    /**
     * first and second must match type: (ApiCallback, JsonConverter) for 0, (InviteCallback,
     * Context) for 1, and (TemplateEditorHelper, String tag) for any other value.
     */
    public ChainedResponseListener(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResponse(Object response) {
        switch (this.type) {
            case 0: {
                ApiCallback callback = (ApiCallback) this.first;
                JsonConverter converter = (JsonConverter) this.second;
                String body = (String) response;
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    int status;
                    if (json.has("status")) {
                        status = json.get("status").getAsInt();
                    } else {
                        status = 200;
                    }
                    // For example, {"status":200} with no "data" calls converter.parse(null), so
                    // every converter used here must accept null. DataConverter type 0 returns
                    // null for it.
                    if (status >= 200 && status < 300) {
                        callback.onSuccess(converter.parse(json.has("data") ? json.get("data") : null));
                    } else {
                        callback.onError(EventApi.errorMessage(json, "Request failed"));
                    }
                } catch (Exception e) {
                    // Failures from parsing, from the converter, or from onSuccess itself all end
                    // in this one generic error.
                    callback.onError("Unexpected server response");
                }
                return;
            }
            case 1: {
                InviteCallback callback = (InviteCallback) this.first;
                Context context = (Context) this.second;
                String body = (String) response;
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    int status = json.has("status") ? json.get("status").getAsInt() : 200;
                    if (status < 200 || status >= 300) {
                        callback.onError(EventApi.errorMessage(json, "Request failed"));
                        return;
                    }
                    // The parsed capability is discarded, and only the parse's side effects
                    // matter. A missing status counts as 200, as in type 0.
                    EventApi.parseCapability(context, json.has("data") ? json.get("data") : null);
                    callback.onComplete();
                } catch (Exception e) {
                    callback.onError("Unexpected server response");
                }
                return;
            }
            default: {
                TemplateEditorHelper helper = (TemplateEditorHelper) this.first;
                String tag = (String) this.second;
                String body = (String) response;
                // The task is built before the cancellation check, so it is created even when it
                // will not be submitted.
                DispatchTask task = new DispatchTask(3, helper, body, tag);
                // Submitting is skipped once the helper is cancelled. The catch covers a shutdown
                // that races this check.
                if (!helper.cancelled && !helper.executor.isShutdown()) {
                    try {
                        helper.executor.execute(task);
                    } catch (RejectedExecutionException e) {
                        // the executor was shut down in the meantime; the task is dropped
                    }
                }
                return;
            }
        }
    }
}
