package push;

import android.content.Context;
import android.content.Intent;

/** Tells the app's own receivers about a new push token. */
public final class TokenBroadcaster {
    public final Context context;

    public TokenBroadcaster(Context context) {
        this.context = context;
    }

    public void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
