package shapes

/** A piece of a polygon's outline, made of cubics: a rounded corner or a straight edge. */
abstract class Segment(@JvmField val cubics: List<Cubic>)
