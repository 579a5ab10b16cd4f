package shapes

/**
 * A rounded corner of a polygon: its cubics, the vertex it rounds, the center of its rounding
 * circle and whether the corner is convex.
 */
class CurveSegment(cubics: List<Cubic>, @JvmField val vertex: Long, @JvmField val roundedCenter: Long, @JvmField val convex: Boolean) : Segment(cubics)
