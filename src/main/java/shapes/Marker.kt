package shapes

/** Where a segment sits along a measured outline, from 0 to 1. */
class Marker(@JvmField val progress: Float, @JvmField val segment: Segment)
