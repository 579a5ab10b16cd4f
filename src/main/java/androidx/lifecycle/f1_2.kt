/*
 * Creates ViewModel instances from a class. c converts a kotlin.jvm.internal.e_2 to a Java class
 * and passes it to b. b ignores the extras and calls a. a delegates to com.bumptech.glide.f_2.j.
 */
package androidx.lifecycle

import classes.ClassMapping
import extras.ExtrasProvider

/**
 * Default factory; [b] and [c] both end in [a].
 */
open class f1_2 : e1_2 {
    override fun a(c: Class<*>): ViewModel {
        return com.bumptech.glide.f_2.j(c)
    }

    override fun b(c: Class<*>, extras: ExtrasProvider): ViewModel =
        a(c)

    /**
     * Final, so subclasses can change creation only by overriding a or b.
     */
    final override fun c(modelClass: kotlin.jvm.internal.e_2, extras: ExtrasProvider): ViewModel =
        b(ClassMapping.javaClassOf(modelClass), extras)

    companion object {
        // Shared nullable instance slot that starts as null.
        @JvmField
        var a: f1_2? = null
    }
}
