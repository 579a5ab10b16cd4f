package com.google.firebase.messaging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import core.AppInstance;
import tokens.TokenStore;

/** Push messaging for app a on context b; h reads the app version tokens are stored with. */
public final class FirebaseMessaging {
    private static TokenStore store;

    public final AppInstance a;
    public final Context b;
    public final Metadata h;

    public FirebaseMessaging(AppInstance a, Context b) {
        this.a = a;
        this.b = b;
        this.h = new Metadata(b);
    }

    /** The shared token store. */
    public static synchronized TokenStore c(Context context) {
        if (store == null) store = new TokenStore(context);
        return store;
    }

    public static final class Metadata {
        private final Context context;

        Metadata(Context context) {
            this.context = context;
        }

        /** The app's version code, as text. */
        public String a() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return Integer.toString(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }
}
