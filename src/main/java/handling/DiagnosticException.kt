package handling

import kotlin.coroutines.CoroutineContext

/** Attached as suppressed to a coroutine's exception to name the context it failed in. */
class DiagnosticException(private val context: CoroutineContext) : RuntimeException() {
    override fun getLocalizedMessage(): String = context.toString()

    override fun fillInStackTrace(): Throwable {
        stackTrace = arrayOf()
        return this
    }
}
