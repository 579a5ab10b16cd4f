package flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

object CoroutineUtils {
    /**
     * Collects [upstream] into [collector] and returns the upstream's failure, or null when it
     * completes; a failure thrown by the collector itself, or a cancellation, is rethrown.
     */
    @JvmStatic
    suspend fun collectCatching(upstream: Flow<Any?>, collector: FlowCollector<Any?>): Throwable? {
        var downstream: Throwable? = null
        try {
            upstream.collect { value ->
                try {
                    collector.emit(value)
                } catch (e: Throwable) {
                    downstream = e
                    throw e
                }
            }
        } catch (e: Throwable) {
            if (e === downstream || e is CancellationException) throw e
            return e
        }
        return null
    }
}
