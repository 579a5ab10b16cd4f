package delay;

import android.os.Handler;
import android.os.Looper;

/** The handler of the main thread, on which consent requests answer. */
public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
