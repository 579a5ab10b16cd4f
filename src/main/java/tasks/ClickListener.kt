package tasks

import kotlinx.coroutines.DisposableHandle
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Runs a block once after a timeout on its own timer thread; the returned handle cancels it if it has not run yet. */
class ClickListener {
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "timeout").apply { isDaemon = true } }

    fun scheduleTimeout(timeMillis: Long, block: Runnable, context: Any?): DisposableHandle {
        val future = timer.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        return DisposableHandle { future.cancel(false) }
    }

    companion object {
        @JvmField
        val instance = ClickListener()
    }
}
