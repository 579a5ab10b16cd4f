package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Resumes [completion] while reporting [context] as its own coroutine context. */
class FrameContinuation<T>(
    private val completion: Continuation<T>,
    override val context: CoroutineContext,
) : Continuation<T> {
    override fun resumeWith(result: Result<T>) {
        completion.resumeWith(result)
    }
}
