package app.spring

import android.view.Choreographer
import app.evlenia.ActionRunnable

/**
 * Runs the spring motions of one thread frame by frame (ActionRunnable kind 11): the motions,
 * the start times of delayed ones, and the animator duration scale.
 */
class FrameAnimationHandler {
    @JvmField val callbacks = ArrayList<Any?>()
    @JvmField val delayedStartTimes = HashMap<Any, Long>()
    @JvmField var listDirty = false
    @JvmField var durationScale = 1f
    @JvmField val scaleListenerHolder = ScaleListenerHolder()
    @JvmField val frameRunnable: Runnable = ActionRunnable(11, this)
    val frameScheduler: Choreographer get() = Choreographer.getInstance()

    /** Holds the duration-scale listener while one is registered. */
    class ScaleListenerHolder {
        @JvmField var listener: Any? = null
    }
}
