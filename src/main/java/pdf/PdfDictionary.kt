package pdf

/** A PDF dictionary: values by name. */
class PdfDictionary {
    @JvmField val items = LinkedHashMap<PdfName, Any?>()

    /** The int under [firstKey], else under [secondKey], else [defaultValue]. */
    fun getInt(firstKey: PdfName, secondKey: PdfName?, defaultValue: Int): Int =
        ((items[firstKey] ?: secondKey?.let { items[it] }) as? Number)?.toInt() ?: defaultValue
}
