// Stand-in for Realm (io.realm): a small in-memory object store, one default instance.
package io.realm

import java.lang.reflect.Field

class Realm private constructor() {
    private var tables = LinkedHashMap<Class<*>, MutableList<Any>>()
    private var before: Map<Class<*>, MutableList<Any>>? = null

    fun beginTransaction() {
        check(before == null) { "A transaction is already open" }
        before = tables.mapValuesTo(LinkedHashMap()) { ArrayList(it.value) }
    }

    fun isInTransaction(): Boolean = before != null

    fun commitTransaction() {
        check(before != null) { "No open transaction to commit" }
        before = null
    }

    fun cancelTransaction() {
        tables = LinkedHashMap(before ?: return)
        before = null
    }

    // Replaces the stored object of the same class and id, else appends.
    fun <E> copyToRealmOrUpdate(obj: E): E {
        check(before != null) { "Cannot modify the store outside a transaction" }
        val o = obj ?: throw IllegalArgumentException("Null objects cannot be copied into Realm")
        val table = tables.getOrPut(o.javaClass) { ArrayList() }
        // A missing or null id appends; Realm throws without a primary key, and returns a managed
        // copy rather than the object.
        val id = field(o.javaClass, "id")?.get(o)
        val at = if (id == null) -1 else table.indexOfFirst { field(it.javaClass, "id")?.get(it) == id }
        if (at >= 0) table[at] = o else table.add(o)
        return obj
    }

    fun delete(clazz: Class<*>) {
        check(before != null) { "Cannot modify the store outside a transaction" }
        tables.remove(clazz)
    }

    // The in-memory store keeps its data for the next instance: nothing to release.
    fun close() {}

    fun <E> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(clazz, tables[clazz].orEmpty())

    // Runs the block in a transaction (joining an open one), rolling back on failure.
    fun executeTransaction(block: (Realm) -> Unit) {
        // Realm's own executeTransaction throws here instead, as it does not allow nested
        // transactions.
        if (isInTransaction()) return block(this)
        beginTransaction()
        try { block(this); commitTransaction() } catch (t: Throwable) { cancelTransaction(); throw t }
    }

    companion object {
        private val default = Realm()
        @JvmStatic fun getDefaultInstance(): Realm = default

        internal fun field(c: Class<*>?, name: String): Field? {
            var k = c
            while (k != null) {
                k.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it }
                k = k.superclass
            }
            return null
        }
    }
}

open class RealmList<E> : ArrayList<E>()

interface RealmChangeListener<T> { fun onChange(t: T) }

class RealmQuery<E> internal constructor(private val clazz: Class<E>, rows: List<Any>) {
    /**
     * A snapshot: later writes don't show in these results, unlike Realm's live ones.
     */
    private val rows = ArrayList(rows)

    // Ascending by the field; nulls first.
    fun sort(fieldName: String): RealmQuery<E> {
        val f = Realm.field(clazz, fieldName) ?: throw IllegalArgumentException("Unknown field $fieldName in ${clazz.simpleName}")
        rows.sortWith(compareBy { f.get(it) as Comparable<*>? })
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun findAll(): RealmResults<E> = RealmResults(rows.map { it as E })
}

class RealmResults<E> internal constructor(private val items: List<E>) : AbstractList<E>() {
    override val size get() = items.size
    override fun get(index: Int) = items[index]
}
