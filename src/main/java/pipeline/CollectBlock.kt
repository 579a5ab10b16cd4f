package pipeline

/** Collects [source] on behalf of [owner]. */
class CollectBlock(val owner: Any, val source: PipelineSource, val continuation: Any?, val kind: Int) {
    suspend fun run() {
        source.collectFor(owner)
    }
}
