package app.spring

import android.view.Choreographer

/** Runs [runnable] on the next frame. */
class RunnableFrameCallback(private val runnable: Runnable) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) = runnable.run()
}
