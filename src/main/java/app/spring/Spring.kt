/*
 * Gives the closed-form position and velocity of a damped spring after a time step from its
 * stiffness, damping ratio and target, picking the overdamped, critically damped or underdamped
 * solution by the ratio.
 */
package app.spring

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/** A damped spring pulling towards [finalPosition]; [updateValues] steps a value and velocity along it. */
class Spring(@JvmField var stiffness: Double = 1500.0, @JvmField var dampingRatio: Double = 0.5) {
    @JvmField var finalPosition = 0.0
    @JvmField var valueThreshold = 0.75f
    @JvmField var velocityThreshold = 0.75f * 62.5f

    /** A value and its velocity. */
    class State(@JvmField val value: Float, @JvmField val velocity: Float)

    /** The value and velocity [timeElapsed] ms after [lastDisplacement] moving at [lastVelocity]. */
    fun updateValues(lastDisplacement: Double, lastVelocity: Double, timeElapsed: Long): State {
        /**
         * The natural frequency is the square root of stiffness, as for unit mass; the default
         * 1500 gives about 38.7.
         */
        val w = sqrt(stiffness)
        val z = dampingRatio
        /**
         * Elapsed milliseconds become seconds, so velocity is per second.
         */
        val t = timeElapsed / 1000.0
        /**
         * The motion is solved around the target: x0 is the offset from finalPosition, which is
         * added back on return.
         */
        val x0 = lastDisplacement - finalPosition
        val x: Double
        val v: Double
        if (z > 1) {
            val gPlus = -z * w + w * sqrt(z * z - 1)
            val gMinus = -z * w - w * sqrt(z * z - 1)
            val b = (gMinus * x0 - lastVelocity) / (gMinus - gPlus)
            val a = x0 - b
            x = a * exp(gMinus * t) + b * exp(gPlus * t)
            v = a * gMinus * exp(gMinus * t) + b * gPlus * exp(gPlus * t)
        } else if (z == 1.0) {
            val b = lastVelocity + w * x0
            x = (x0 + b * t) * exp(-w * t)
            v = x * -w + b * exp(-w * t)
        } else {
            // The damped frequency; with the default ratio of 0.5, wd = 38.73 × sqrt(0.75) ≈ 33.5.
            val wd = w * sqrt(1 - z * z)
            val s = (z * w * x0 + lastVelocity) / wd
            x = exp(-z * w * t) * (x0 * cos(wd * t) + s * sin(wd * t))
            v = x * -w * z + exp(-z * w * t) * (-wd * x0 * sin(wd * t) + wd * s * cos(wd * t))
        }
        return State((x + finalPosition).toFloat(), v.toFloat())
    }
}
