package app.spring

/**
 * A value moved towards [spring]'s final position frame by frame; [setPropertyValue] applies each
 * new value. [pendingPosition] is Float.MAX_VALUE when no new target waits.
 */
abstract class SpringMotion {
    @JvmField var lastFrameTime = 0L
    @JvmField var value = 0f
    @JvmField var velocity = 0f
    @JvmField val spring = Spring()
    @JvmField var endRequested = false
    @JvmField var pendingPosition = Float.MAX_VALUE
    @JvmField val endListeners = ArrayList<Any?>()
    @JvmField var running = false
    @JvmField var animating = false

    abstract fun setPropertyValue(value: Float)

    companion object {
        private val handlers = ThreadLocal<FrameAnimationHandler>()

        /** This thread's frame handler, made on first use. */
        @JvmStatic
        fun currentHandler(): FrameAnimationHandler = handlers.get() ?: FrameAnimationHandler().also { handlers.set(it) }
    }
}
