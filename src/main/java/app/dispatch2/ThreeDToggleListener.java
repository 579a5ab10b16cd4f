package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

/** The retry of trigger registration: after the delay the next pending trigger is taken up. */
public final class ThreeDToggleListener {
    public final BackPressedListener source;
    public final Object service;
    public final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThreeDToggleListener(BackPressedListener source, Object service, int kind) {
        this.source = source;
        this.service = service;
        this.kind = kind;
    }

    public void schedule(long delayMillis) {
        handler.postDelayed(source::scheduleNext, delayMillis);
    }
}
