package pdf

/** A PDF name object, such as /Predictor. */
data class PdfName(val name: String) {
    companion object {
        @JvmField val PREDICTOR = PdfName("Predictor")
        @JvmField val COLORS = PdfName("Colors")
        @JvmField val BITS_PER_COMPONENT = PdfName("BitsPerComponent")
        @JvmField val COLUMNS = PdfName("Columns")
    }
}
