package com.bumptech.glide;

import android.content.Context;

import java.io.File;

import app.datastore.DataStoreDelegate;
import kotlin.jvm.functions.Function0;

/**
 * Names the file behind a data store: "datastore/<file name>" in the app's files folder.
 */
public final class LogoCache implements Function0<File> {

    public final Context context;
    public final DataStoreDelegate delegate;

    public LogoCache(Context context, DataStoreDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public File invoke() {
        return new File(context.getApplicationContext().getFilesDir(), "datastore/" + delegate.getFileName());
    }
}
