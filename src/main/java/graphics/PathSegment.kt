package graphics

/** One command of SVG path data: its letter and its numbers. */
class PathSegment(@JvmField var type: Char, @JvmField var params: FloatArray) {
    constructor(other: PathSegment) : this(other.type, other.params.copyOf())
}
