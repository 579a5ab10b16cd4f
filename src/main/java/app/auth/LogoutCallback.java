package app.auth;

import android.content.Context;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;

/**
 * Result of the backend logout ({@code v1/auth/logout}). Kind 1 forgets the stored session
 * (token, e-mail, name in the {@code invite_events} preferences) as soon as the logout is sent
 * (its body already holds the token), so the screen refreshed right after the call shows the
 * signed-out state and the device is signed out whatever the server answers.
 */
public final class LogoutCallback implements ApiCallback {
    public final Context context;
    public final int kind;

    public LogoutCallback(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        clearSession();
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onError(String msg) {
    }

    public final void clearSession() {
        context.getApplicationContext().getSharedPreferences("invite_events", 0).edit()
                .remove("auth_token").remove("acct_email").remove("acct_name").apply();
    }
}
