package shapes

/** A straight edge of a polygon between two corners. */
class EdgeFeature(cubics: List<Cubic>) : Segment(cubics)
