/*
 * Registered callbacks receive the events of every activity. Each handler compares by identity
 * with the watched instance, so only that one sets started or destroyed. On destroy the reference
 * is dropped, which leaves recreatingHashCode as the only trace of the old instance.
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being relaunched below API 28 (ActivityRecreator): remembers when it was
 * started, so the relaunch can tell the old instance from the new one.
 */
public final class RecreateLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentlyRecreatingToken;
    public Activity activity;
    public final int recreatingHashCode;
    public boolean started;
    public boolean destroyed;

    public RecreateLifecycleCallbacks(Activity activity) {
        this.activity = activity;
        // Captured now because activity is nulled on destroy, after which its hash can no longer
        // be read.
        this.recreatingHashCode = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (activity == a) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) {
            activity = null;
            destroyed = true;
        }
    }
}
