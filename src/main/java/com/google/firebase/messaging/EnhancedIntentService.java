package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that handles each intent it is sent (a). */
public abstract class EnhancedIntentService extends Service {
    public static int y;

    public abstract void a(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
