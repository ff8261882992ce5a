/*
 * Keeps one pending log tag per thread; takeTag reads it once, then clears it.
 */
package logging

enum class LogCategory { CACHE }

object Logger {
    private val pending = ThreadLocal<String?>()
    @JvmStatic fun tag(tag: String) = pending.set(tag)
    internal fun takeTag(): String? = pending.get().also { pending.remove() }
}
