package pipeline

/** A source of values collected on behalf of an owner, who may abort the collection. */
fun interface PipelineSource {
    suspend fun collectFor(owner: Any)
}
