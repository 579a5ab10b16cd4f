/*
 * Keeps floats in an array that doubles when it is full.
 */
package collection

/** A growable list of primitive floats. */
class FloatArrayList(initialCapacity: Int = 16) {
    /**
     * At least one slot, so the doubling in add never stays at zero.
     */
    private var values = FloatArray(maxOf(initialCapacity, 1))

    var size: Int = 0
        private set

    fun add(value: Float) {
        if (size == values.size) values = values.copyOf(size * 2)
        values[size++] = value
    }

    operator fun get(index: Int): Float {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index $index, size $size")
        return values[index]
    }
}
