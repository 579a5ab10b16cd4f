package shapes

import kotlin.math.abs
import kotlin.math.sqrt
import shapes.ShapeMath.pack
import shapes.ShapeMath.x
import shapes.ShapeMath.y

/**
 * One vertex of a polygon being rounded: [point] between [previousPoint] and [nextPoint], the unit
 * directions towards them, the rounding radius and smoothing, and how far along each side the
 * rounding cuts ([roundCut] for the circle alone, [expectedCut] with the smoothing). [center] is
 * the rounding circle's center, set once the corner's curves are built.
 */
class Corner(
    @JvmField val previousPoint: Long,
    @JvmField val point: Long,
    @JvmField val nextPoint: Long,
    rounding: Rounding?
) {
    @JvmField val direction1: Long
    @JvmField val direction2: Long
    @JvmField val radius: Float
    @JvmField val smoothing: Float
    @JvmField val roundCut: Float
    @JvmField var center: Long = pack(0f, 0f)

    init {
        val v01x = x(previousPoint) - x(point)
        val v01y = y(previousPoint) - y(point)
        val v21x = x(nextPoint) - x(point)
        val v21y = y(nextPoint) - y(point)
        val d01 = sqrt(v01x * v01x + v01y * v01y)
        val d21 = sqrt(v21x * v21x + v21y * v21y)
        if (d01 > 0f && d21 > 0f) {
            direction1 = pack(v01x / d01, v01y / d01)
            direction2 = pack(v21x / d21, v21y / d21)
            radius = rounding?.radius ?: 0f
            smoothing = rounding?.smoothing ?: 0f
            val cosAngle = x(direction1) * x(direction2) + y(direction1) * y(direction2)
            val sinAngle = sqrt(1 - cosAngle * cosAngle)
            // The distance from the vertex to where a circle of this radius touches both sides.
            roundCut = if (sinAngle > 1e-3f) radius * (cosAngle + 1) / sinAngle else 0f
        } else {
            direction1 = pack(0f, 0f)
            direction2 = pack(0f, 0f)
            radius = 0f
            smoothing = 0f
            roundCut = 0f
        }
    }

    fun expectedCut(): Float = (1 + smoothing) * roundCut

    /** The smoothing this corner can have when only [allowedCut] of a side is left to it. */
    fun smoothing(allowedCut: Float): Float =
        if (allowedCut > expectedCut()) smoothing
        else if (allowedCut > roundCut) smoothing * (allowedCut - roundCut) / (expectedCut() - roundCut)
        else 0f

    companion object {
        /**
         * The cubic that runs from the side towards [sidePoint] onto the rounding circle: it starts
         * [roundCut] (more with smoothing) from [corner] along that side and ends on the circle
         * around [circleCenter] of radius [circleRadius], tangent to it.
         */
        @JvmStatic
        fun flankingCurve(roundCut: Float, smoothing: Float, corner: Long, sidePoint: Long, circleIntersection: Long,
                          otherCircleIntersection: Long, circleCenter: Long, circleRadius: Float): Cubic {
            val side = ShapeMath.directionVector(x(sidePoint) - x(corner), y(sidePoint) - y(corner))
            val startX = x(corner) + x(side) * roundCut * (1 + smoothing)
            val startY = y(corner) + y(side) * roundCut * (1 + smoothing)
            val px = ShapeMath.interpolate(x(circleIntersection), (x(circleIntersection) + x(otherCircleIntersection)) / 2f, smoothing)
            val py = ShapeMath.interpolate(y(circleIntersection), (y(circleIntersection) + y(otherCircleIntersection)) / 2f, smoothing)
            val toEnd = ShapeMath.directionVector(px - x(circleCenter), py - y(circleCenter))
            val endX = x(circleCenter) + x(toEnd) * circleRadius
            val endY = y(circleCenter) + y(toEnd) * circleRadius
            // The circle's tangent at the end meets the side at the second control point.
            val tangentX = -(endY - y(circleCenter))
            val tangentY = endX - x(circleCenter)
            var anchorEndX = x(circleIntersection)
            var anchorEndY = y(circleIntersection)
            val rotX = -tangentY
            val rotY = tangentX
            val den = x(side) * rotX + y(side) * rotY
            val num = (endX - x(sidePoint)) * rotX + (endY - y(sidePoint)) * rotY
            if (abs(den) >= 1e-4f && abs(den) >= 1e-4f * abs(num)) {
                val k = num / den
                anchorEndX = x(sidePoint) + x(side) * k
                anchorEndY = y(sidePoint) + y(side) * k
            }
            val anchorStartX = (startX + anchorEndX * 2f) / 3f
            val anchorStartY = (startY + anchorEndY * 2f) / 3f
            return Cubic(floatArrayOf(startX, startY, anchorStartX, anchorStartY, anchorEndX, anchorEndY, endX, endY))
        }
    }
}
