package com.google.android.gms.internal.measurement;

import android.net.Uri;

/** The Gservices settings provider: a is its content URI, b the URI for reading by prefix. */
public final class GservicesUris {
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    public static final Uri b = Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private GservicesUris() {}
}
