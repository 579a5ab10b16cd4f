package pipeline

import kotlinx.coroutines.flow.FlowCollector

/** Passes each value on to [downstream] unchanged. */
class ForwardingCollector(val downstream: FlowCollector<Any?>, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
