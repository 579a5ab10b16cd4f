package com.airbnb.lottie;

import java.util.concurrent.Callable;

/**
 * Background reads, picked by kind: 4 fetches the crash reporter's remote settings. No settings
 * service is reachable from this build, so it answers null, which the caller treats as "no new
 * settings".
 */
public final class RemoteSettingsCallable implements Callable<Object> {

    public final int kind;
    public final Object target;

    public RemoteSettingsCallable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() {
        return null;
    }
}
