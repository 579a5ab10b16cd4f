/*
 * Presents an enum's constants as a read-only, serializable list. Lookups rely on each constant
 * sitting at the index equal to its ordinal. When serialized, the list is replaced by a small
 * holder that rebuilds it from the enum class.
 */
package app.enums

import util.StringFormatter
import java.io.Serializable

class EnumEntriesList(val entries: Array<Enum<*>>) : AbstractList<Enum<*>>(), EnumEntries, Serializable {

    private fun writeReplace(): Any {
        return EnumEntriesSerialized(entries)
    }

    override val size: Int
        get() {
            return entries.size
        }

    @Override
    override fun contains(element: Enum<*>): Boolean {
        // Because entries are stored by ordinal, membership checks one slot instead of scanning
        // the array. A constant of another enum whose ordinal is in range still fails the equality
        // test.
        return element.ordinal >= 0 && element.ordinal < entries.size && entries[element.ordinal] == element
    }

    @Override
    override fun get(index: Int): Enum<*> {
        val size: Int = entries.size
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException(StringFormatter.format("index: ", index, size, ", size: "))
        }
        return entries[index]
    }

    @Override
    override fun indexOf(element: Enum<*>): Int {
        val ordinal: Int = element.ordinal
        return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] == element) ordinal else -1
    }

    @Override
    override fun lastIndexOf(element: Enum<*>): Int {
        return indexOf(element)
    }
}
