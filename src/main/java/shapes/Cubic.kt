package shapes

/** One cubic Bézier curve: start, two control points and end as x,y pairs in [points]. */
open class Cubic(@JvmField val points: FloatArray) {
    fun endX(): Float = points[6]

    fun endY(): Float = points[7]
}
