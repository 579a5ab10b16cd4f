package app.dispatch2;

import com.google.android.gms.measurement.internal.zzo;

/**
 * A call the service client makes with the app info, picked by kind; kind 2 tells the service the
 * app went to the background. The client has no service to call, so running it does nothing.
 */
public final class TemplateLoadTask implements Runnable {
    public final PageReadyTask client;
    public final zzo appInfo;
    public final int kind;

    public TemplateLoadTask(PageReadyTask client, zzo appInfo, int kind) {
        this.client = client;
        this.appInfo = appInfo;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
