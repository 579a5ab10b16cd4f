package shapes

/** How a polygon corner is rounded: the radius of its circle and how far the curve is smoothed (0 to 1). */
class Rounding(@JvmField val radius: Float = 0f, @JvmField val smoothing: Float = 0f) {
    constructor(radius: Int) : this(radius.toFloat())
}
