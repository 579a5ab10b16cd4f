/*
 * Treats a Long as a 2D float vector, reading x from its high 32 bits and y from its low 32 bits,
 * and builds every result with FloatPairs.pack.
 */
package geometry

import floats.FloatPairs
import kotlin.math.sqrt

/** Vector arithmetic on points packed by [FloatPairs.pack]. */
object Vectors {
    @JvmStatic
    fun x(point: Long): Float = Float.fromBits((point shr 32).toInt())

    @JvmStatic
    fun y(point: Long): Float = Float.fromBits((point and 0xffffffffL).toInt())

    @JvmStatic
    fun plus(a: Long, b: Long): Long = FloatPairs.pack(x(a) + x(b), y(a) + y(b))

    @JvmStatic
    fun minus(a: Long, b: Long): Long = FloatPairs.pack(x(a) - x(b), y(a) - y(b))

    @JvmStatic
    fun times(a: Long, factor: Float): Long = FloatPairs.pack(x(a) * factor, y(a) * factor)

    @JvmStatic
    fun div(a: Long, divisor: Float): Long = FloatPairs.pack(x(a) / divisor, y(a) / divisor)

    @JvmStatic
    fun dot(a: Long, b: Long): Float = x(a) * x(b) + y(a) * y(b)

    /** The unit vector pointing the same way; a zero-length vector has no direction. */
    @JvmStatic
    fun direction(a: Long): Long {
        // For (3, 4) the length is 5 and the result is (0.6, 0.8). require also rejects a NaN
        // length, since NaN > 0f is false.
        val length = sqrt(dot(a, a))
        require(length > 0f) { "Can't get the direction of a 0-length vector" }
        return div(a, length)
    }
}
