// Stand-in for AndroidX Core's Consumer.
package androidx.core.util

fun interface Consumer<T> {
    fun accept(t: T)
}
