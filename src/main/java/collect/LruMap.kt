/*
 * Access-ordered map that evicts its least recently used entry once size exceeds maxSize.
 */
package collect

open class LruMap(@JvmField val maxSize: Int) : LinkedHashMap<Any?, Any?>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any?, Any?>?): Boolean = size > maxSize
}
