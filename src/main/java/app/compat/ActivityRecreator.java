/*
 * Resolves every handle once, when the class loads, into static finals. Each lookup helper
 * swallows any Throwable and returns null, so loading never fails where a name is absent. Field
 * lookups go through Activity, and method lookups go through ActivityThread.
 */
package app.compat;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection handles that relaunch an activity below API 28 (ActionRunnable kind 7): the
 * ActivityThread and token fields of an Activity and the thread's stop/relaunch methods. A
 * handle that cannot be found stays null and the caller falls back to Activity.recreate().
 */
public final class ActivityRecreator {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> activityThreadClass = findClass("android.app.ActivityThread");
    public static final Field mainThreadField = findField("mMainThread");
    public static final Field tokenField = findField("mToken");
    /**
     * Both signatures of the stop method are tried, with and without the trailing String. Each
     * resolves only if the running platform declares that exact parameter list.
     */
    public static final Method performStopMethod = findMethod("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method performStopLegacyMethod = findMethod("performStopActivity", android.os.IBinder.class, boolean.class);
    /**
     * Looked up only on API 26 and 27. On every other level it is null without any lookup.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? findMethod("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class, java.util.List.class,
                    int.class, boolean.class, android.content.res.Configuration.class,
                    android.content.res.Configuration.class, boolean.class, boolean.class)
            : null;

    static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    static Field findField(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    static Method findMethod(String name, Class<?>... types) {
        // Relies on activityThreadClass being initialised earlier in textual order. If that class
        // was not found, every method handle is null.
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method m = activityThreadClass.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
