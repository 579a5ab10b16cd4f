/*
 * Returns whatever randomHolder.get() yields, cast to java.util.Random.
 */
package app.random

class ThreadLocalRandomProvider : RandomProvider() {
    val randomHolder = ApplicationInfo2(0)

    override fun random(): java.util.Random {
        val obj = randomHolder.get()
        return obj as java.util.Random
    }
}
