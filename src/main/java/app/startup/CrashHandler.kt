/*
 * Handles a CorruptedDataException by looking up the process name in a way that depends on the SDK
 * level, then always returns ErrorResult(true).
 */
package app.startup

import android.app.Application
import android.os.Build
import android.os.Process
import persistence.CorruptedDataException
import results.ErrorResult

object CrashHandler : (CorruptedDataException) -> Any {
    override fun invoke(ex: CorruptedDataException): Any {
        val sdkInt = Build.VERSION.SDK_INT
        // From API 33, the name comes from Process.myProcessName and the result is discarded.
        // Below API 28, the check short-circuits before Application.getProcessName, which needs
        // API 28. In both the below-28 case and the case where getProcessName returns null,
        // d_2.p() is called.
        if (sdkInt >= 33) {
            Process.myProcessName()
        } else if (sdkInt < 28 || Application.getProcessName() == null) {
            com.bumptech.glide.d_2.p()
        }
        return ErrorResult(true)
    }
}
