package shapes

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Math for polygon shapes. Points are two floats packed in a Long: x in the high 32 bits, y in the low. */
object ShapeMath {
    const val PI = Math.PI.toFloat()

    internal fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    internal fun x(point: Long): Float = Float.fromBits((point shr 32).toInt())

    internal fun y(point: Long): Float = Float.fromBits((point and 0xffffffffL).toInt())

    @JvmStatic
    fun interpolate(start: Float, stop: Float, fraction: Float): Float = (1 - fraction) * start + fraction * stop

    @JvmStatic
    fun radialToCartesian(radius: Float, angle: Float): Long = pack(radius * cos(angle), radius * sin(angle))

    /** The unit vector pointing along (x, y); (0, 0) has no direction and throws. */
    @JvmStatic
    fun directionVector(x: Float, y: Float): Long {
        val d = sqrt(x * x + y * y)
        require(d > 0f) { "Required distance greater than zero" }
        return pack(x / d, y / d)
    }
}
