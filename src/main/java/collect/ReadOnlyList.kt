/*
 * Read-only lists backed by an array, with a copy helper and a builder.
 */
package collect

import java.util.AbstractList

// Immutable list; writes throw UnsupportedOperationException (AbstractList's default).
abstract class ReadOnlyList : AbstractList<Any?>() {
    companion object {
        /**
         * A ReadOnlyArrayList is returned as-is because its array never changes. Any other
         * collection is copied, so later changes to it don't show.
         */
        @JvmStatic fun copyOf(list: Collection<*>): ReadOnlyList =
            list as? ReadOnlyArrayList ?: ReadOnlyArrayList(list.toTypedArray())
    }
}

class ReadOnlyArrayList internal constructor(private val elements: Array<Any?>) : ReadOnlyList() {
    override val size get() = elements.size
    override fun get(index: Int): Any? = elements[index]
}

class ReadOnlyListBuilder {
    private val added = ArrayList<Any?>()
    fun add(element: Any?): ReadOnlyListBuilder = apply { added.add(element) }
    /**
     * Copies the added elements, so later add calls don't alter lists that were already built.
     */
    fun build(): ReadOnlyArrayList = ReadOnlyArrayList(added.toTypedArray())
}
