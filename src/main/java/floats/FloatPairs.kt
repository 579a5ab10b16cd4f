package floats

/** Two floats packed into one Long: x in the high 32 bits, y in the low 32. */
object FloatPairs {
    @JvmStatic
    fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}
