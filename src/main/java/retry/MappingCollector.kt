package retry

import kotlinx.coroutines.flow.FlowCollector
import transform.Transformer

/** Hands each value, changed by [transformer], on to [downstream]. */
class MappingCollector(val downstream: FlowCollector<Any?>, val kind: Int, val transformer: Transformer) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(transformer.transform(value))
    }
}
