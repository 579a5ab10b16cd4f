/*
 * Registers lifecycle callbacks on a single Activity through the platform method, which exists
 * from API level 29.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application

abstract class j0_2 {
    companion object {
        @JvmStatic
        fun a(activity: Activity, callback: Application.ActivityLifecycleCallbacks) {
            activity.registerActivityLifecycleCallbacks(callback)
        }
    }
}
