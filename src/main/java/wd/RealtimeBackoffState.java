package wd;

import java.util.Date;

/**
 * Back-off state of the realtime connection; f means "no back-off".
 */
public final class RealtimeBackoffState {
    public static final Date f = new Date(-1L);

    public int failedStreams;
    public Date backoffEnd = f;

    public final synchronized void d(int failedStreams, Date backoffEnd) {
        this.failedStreams = failedStreams;
        this.backoffEnd = backoffEnd;
    }
}
