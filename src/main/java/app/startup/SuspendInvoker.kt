package app.startup

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the failure of a collected flow, with the collector that was receiving it.
 */
fun interface SuspendInvoker {
    suspend fun invoke(collector: FlowCollector<Any?>, failure: Throwable)
}
