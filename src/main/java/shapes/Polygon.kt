package shapes

/** A polygon outline: its corners and edges in order around the shape, and its center. */
class Polygon(features: List<Any>, @JvmField val centerX: Float, @JvmField val centerY: Float) {
    @JvmField
    val segments: List<Segment> = features.map { it as Segment }
}
