/*
 * Static helpers around Google Sign-In. handleSignInResult takes the ID token from the returned
 * Intent and posts it to v1/auth/google, with ListenerRouter passing the reply to the caller's
 * callback. signOut ends the Google session. If that cannot be started, it posts to v1/auth/logout
 * and runs onDone at once. Every failure in handleSignInResult ends in callback.onError rather
 * than an exception.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;
import android.content.Intent;

import com.talnedor.birthdayinvitation.data.remote.DataConverter;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import app.auth.LogoutCallback;
import app.callbacks2.ListenerRouter;
import app.compat.CallbackHost;
import app.res.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a returned Google sign-in Intent into a backend session, and signs out of the
 * native Google session.
 */
public abstract class GoogleSignInHelper {

    public static void handleSignInResult(Context context, Intent data, LoadCallback callback) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; its status code
            // goes into the error message.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            String idToken = account == null ? null : account.getIdToken();
            // Without an ID token the request is not sent, and the caller gets a configuration
            // hint instead.
            if (idToken == null || idToken.isEmpty()) {
                callback.onError("Google didn't return an ID token. Check the Web client id / SHA-1.");
                return;
            }
            ListenerRouter loginListener = new ListenerRouter(16, callback);
            
            // The body starts from EventApi's common request fields and then gains the ID token.
            JSONObject body = EventApi.newRequestBody(context);
            
            try { body.put("id_token", idToken); } catch (JSONException ignored) {}
            
            EventApi.post(context, null, "v1/auth/google", body,
                    new DataConverter(context, 0), loginListener);
        } catch (ApiException e) {
            callback.onError("Sign-in failed (" + e.getStatusCode() + ")");
        } catch (Exception e) {
            callback.onError("Sign-in failed");
        }
    }

    /** Signs out of the native Google session; if that can't be started, logs out of the backend and runs onDone directly. */
    public static void signOut(Context context, Runnable onDone) {
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(StringIds.server_client_id))
                    .requestEmail()
                    .build();
            // Uses the application context; completion goes to CallbackHost together with onDone.
            GoogleSignIn.getClient(context.getApplicationContext(), gso)
                    .signOut()
                    .addOnCompleteListener(new CallbackHost(context, 7, onDone));
        } catch (Exception e) {
            // Fallback when the Google client cannot be built or started. The backend logout is
            // posted, and onDone runs right after it is issued, without waiting for the reply.
            EventApi.post(context, null, "v1/auth/logout",
                    EventApi.newRequestBody(context),
                    new EventResponseParser(8), new LogoutCallback(context, 1));
            onDone.run();
        }
    }

}
