package shapes

import collection.FloatArrayList
import metrics.Measurer

/** A polygon outline measured by [measurer]: its cubics, the progress after each, and its segment markers. */
class Measure(
    @JvmField val measurer: Measurer,
    @JvmField val markers: List<Marker>,
    @JvmField val cubics: List<Cubic>,
    @JvmField val outlineProgress: FloatArrayList
)
