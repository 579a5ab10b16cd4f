package androidx.appcompat.app;

import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.InviteCallback;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;

import app.res.StringIds;

/**
 * Results of an invite send, picked by kind: 11 the e-mail invites sent from the invite guests
 * screen for count guests. Built from a string or bytes it is a web message instead: d is its data
 * type (0 string, 1 array buffer) and g the data.
 */
public final class j_2 implements InviteCallback, ApiCallback {

    public final int count;
    public final int kind;
    public final Object target;
    public int d;
    public Object g;

    public j_2(int count, int kind, Object target) {
        this.count = count;
        this.kind = kind;
        this.target = target;
    }

    public j_2(String data) {
        this(0, -1, null);
        this.d = 0;
        this.g = data;
    }

    public j_2(byte[] data) {
        this(0, -1, null);
        this.d = 1;
        this.g = data;
    }

    @Override
    public void onComplete() {
        InviteGuestsActivity activity = (InviteGuestsActivity) target;
        if (activity.isFinishing()) return;
        activity.setSending(false);
        Toast.makeText(activity, activity.getString(StringIds.invite_sent_toast, count), Toast.LENGTH_SHORT).show();
        activity.loadGuests();
    }

    @Override
    public void onSuccess(Object result) {
        onComplete();
    }

    @Override
    public void onLimitReached(int used, int limit) {
        InviteGuestsActivity activity = (InviteGuestsActivity) target;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.setSending(false);
        // The credit packs open with the balance left and the credits this send needs.
        InvitePackagesBottomSheet.newInstance("invite_guests", Math.max(limit - used, 0), count, false)
                .show(activity.getSupportFragmentManager(), "invite_packages");
    }

    @Override
    public void onError(String message) {
        InviteGuestsActivity activity = (InviteGuestsActivity) target;
        if (activity.isFinishing()) return;
        activity.setSending(false);
        Toast.makeText(activity, message != null ? message : activity.getString(StringIds.generic_error), Toast.LENGTH_LONG).show();
    }
}
