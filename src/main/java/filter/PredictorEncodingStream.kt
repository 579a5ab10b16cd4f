package filter

import java.io.FilterOutputStream
import java.io.OutputStream

/**
 * The stream that PDF decode parameters with a predictor wrap around [out]: rows of [columns]
 * samples of [colors] components at [bitsPerComponent] bits, TIFF (2) or PNG (10 and up)
 * predicted, are written on with the prediction undone.
 */
class PredictorEncodingStream(
    out: OutputStream,
    private val predictor: Int,
    colors: Int,
    bitsPerComponent: Int,
    columns: Int,
) : FilterOutputStream(out) {
    private val bytesPerPixel = (colors * bitsPerComponent + 7) / 8
    private val rowLength = (colors * bitsPerComponent * columns + 7) / 8
    private val png = predictor >= 10
    private var current = ByteArray(rowLength)
    private var previous = ByteArray(rowLength)
    private var filter = 0
    private var pos = if (png) -1 else 0

    override fun write(b: Int) {
        if (pos < 0) {
            // Each PNG row starts with its filter type byte.
            filter = b and 0xff
            pos = 0
            return
        }
        current[pos++] = b.toByte()
        if (pos == rowLength) flushRow()
    }

    private fun flushRow() {
        for (i in 0 until rowLength) {
            val left = if (i >= bytesPerPixel) current[i - bytesPerPixel].toInt() and 0xff else 0
            val up = previous[i].toInt() and 0xff
            val upLeft = if (i >= bytesPerPixel) previous[i - bytesPerPixel].toInt() and 0xff else 0
            val raw = current[i].toInt() and 0xff
            val value = if (!png) {
                if (predictor == 2) raw + left else raw
            } else when (filter) {
                1 -> raw + left
                2 -> raw + up
                3 -> raw + (left + up) / 2
                4 -> {
                    val p = left + up - upLeft
                    val pa = Math.abs(p - left); val pb = Math.abs(p - up); val pc = Math.abs(p - upLeft)
                    raw + if (pa <= pb && pa <= pc) left else if (pb <= pc) up else upLeft
                }
                else -> raw
            }
            current[i] = value.toByte()
        }
        out.write(current)
        val t = previous; previous = current; current = t
        pos = if (png) -1 else 0
    }
}
