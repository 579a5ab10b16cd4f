/*
 * Forwards activity pause and resume events to one optional listener, as state 2 and state 1. When
 * no listener is set, a pause is dropped. A resume is not dropped: it is recorded by setting
 * pendingResume, which this object sets but never reads or clears. The other lifecycle callbacks
 * do nothing.
 */
package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import events.ReminderListener

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    var pendingResume = false
    var lifecycleListener: ReminderListener? = null

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {
        lifecycleListener?.onStateChanged(2)
    }
    override fun onActivityResumed(activity: Activity) {
        if (lifecycleListener != null) {
            lifecycleListener?.onStateChanged(1)
        } else {
            pendingResume = true
        }
    }
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
