package transform

/** Changes one value of a flow into the value passed on. */
fun interface Transformer {
    suspend fun transform(value: Any?): Any?
}
