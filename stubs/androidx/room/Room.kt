// Stand-in for AndroidX Room internals.
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class InvalidationTracker {
    fun interface Observer { fun onInvalidated(tables: Set<String>) }

    val observers = CopyOnWriteArrayList<Observer>()
    var initialized = true

    /**
     * Every observer is called with the whole set, even an empty one. Room's tracker passes each
     * observer only the named tables it watches, and skips it if none match.
     */
    fun notifyObserversByTableNames(vararg tables: String) = tables.toSet().let { s -> observers.forEach { it.onInvalidated(s) } }

    // Room declares this internal; public here.
    fun onAutoCloseCallback() { synchronized(this) { initialized = false } }
}

class MultiInstanceInvalidationClient(val invalidationTracker: InvalidationTracker)

class `MultiInstanceInvalidationClient$callback$1` {
    companion object {
        @JvmStatic fun a(client: MultiInstanceInvalidationClient?, tables: Array<String?>?) {
            if (client == null || tables == null) return
            client.invalidationTracker.notifyObserversByTableNames(*tables.filterNotNull().toTypedArray())
        }
    }
}

class TransactionExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) = synchronized(this) {
        tasks.offer(Runnable { a(command, this) })
        if (active == null) scheduleNext()
    }

    fun scheduleNext() = synchronized(this) {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }

    companion object {
        @JvmStatic fun a(command: Runnable?, executor: TransactionExecutor?) {
            try { command?.run() } finally { executor?.scheduleNext() }
        }
    }
}

class QueryInterceptorDatabase(val queryCallback: QueryCallback) {
    fun interface QueryCallback { fun onQuery(sqlQuery: String?, bindArgs: List<Any?>) }

    companion object {
        @JvmStatic fun r(db: QueryInterceptorDatabase, sql: String?, bindArgs: Array<Any?>?) = c(db, sql, bindArgs?.toList())
        @JvmStatic fun c(db: QueryInterceptorDatabase, sql: String?, bindArgs: List<Any?>?) = db.queryCallback.onQuery(sql, bindArgs ?: emptyList())
    }
}
