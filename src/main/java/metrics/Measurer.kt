package metrics

import shapes.Cubic

/** Measures the length of one cubic of an outline; never negative. */
fun interface Measurer {
    fun measure(cubic: Cubic): Float
}
