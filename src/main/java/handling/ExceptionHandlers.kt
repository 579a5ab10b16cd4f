package handling

import java.util.ServiceLoader
import platform.PlatformExceptionHandler

/** The exception handlers the platform registers as services. */
object ExceptionHandlers {
    @JvmField
    val handlers: List<PlatformExceptionHandler> =
        ServiceLoader.load(PlatformExceptionHandler::class.java, PlatformExceptionHandler::class.java.classLoader).toList()
}
