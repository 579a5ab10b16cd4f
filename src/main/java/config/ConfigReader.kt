package config

/** The subscribers told of each new session, by name; none register in this app. */
object ConfigReader {
    private val entries = LinkedHashMap<Any?, Any?>()

    @JvmStatic
    fun loadEntries(): Map<Any?, Any?> = entries
}
