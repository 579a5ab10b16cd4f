/*
 * Takes the place of an entries list in the serialized stream. It stores only the enum class and
 * rebuilds the list from that class's constants when read back.
 */
package app.enums

import app.enumsupport.EnumEntriesFactory
import java.io.Serializable

class EnumEntriesSerialized(entries: Array<Enum<*>>) : Serializable {

    val enumClass: Class<*>

    init {
        enumClass = entries.javaClass.getComponentType()!!
    }

    private fun readResolve(): Any {
        return EnumEntriesFactory.create(enumClass.getEnumConstants() as Array<Enum<*>>)
    }

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
