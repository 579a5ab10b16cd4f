package context

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installs a coroutine context's thread-local elements on the current thread, and puts the
 * previous values back afterwards.
 */
object ThreadContextState {
    /** Installs every ThreadContextElement of [context]; returns what [restore] needs. */
    @JvmStatic
    fun update(context: CoroutineContext, countOrElement: Any?): Any? {
        val previous = ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()
        context.fold(Unit) { _, element ->
            if (element is ThreadContextElement<*>) {
                @Suppress("UNCHECKED_CAST")
                val threadElement = element as ThreadContextElement<Any?>
                previous.add(threadElement to threadElement.updateThreadContext(context))
            }
        }
        return previous
    }

    /** Puts back, in reverse order, the values [update] replaced. */
    @JvmStatic
    fun restore(context: CoroutineContext, oldState: Any?) {
        @Suppress("UNCHECKED_CAST")
        val previous = oldState as List<Pair<ThreadContextElement<Any?>, Any?>>
        for ((element, value) in previous.asReversed()) {
            element.restoreThreadContext(context, value)
        }
    }
}
