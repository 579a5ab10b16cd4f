package com.talnedor.birthdayinvitation.data.remote;

/** Result of sending invites: done, out of invites (used of limit), or failed. */
public interface InviteCallback {
    void onComplete();

    void onLimitReached(int used, int limit);

    void onError(String message);
}
