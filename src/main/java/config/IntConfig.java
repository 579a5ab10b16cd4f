package config;

import android.os.SystemClock;

/**
 * A clock chosen by kind: 14 reads the time since boot, 15 (and any other kind) the wall time,
 * both in milliseconds.
 */
public final class IntConfig {
    public final int kind;

    public IntConfig(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return kind == 14 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
