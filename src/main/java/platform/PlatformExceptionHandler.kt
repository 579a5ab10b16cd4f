package platform

/** Told of a coroutine exception nothing else handled. */
interface PlatformExceptionHandler {
    fun handleException(exception: Throwable)
}
