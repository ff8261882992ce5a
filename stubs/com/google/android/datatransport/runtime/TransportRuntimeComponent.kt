// Stand-in for datatransport's runtime component, its executor and the factories that build its parts.
package com.google.android.datatransport.runtime

import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Provider

class TransportRuntimeComponent {
    var executorProvider: Provider<*>? = null
    var contextProvider: Provider<*>? = null
    var backendRegistryProvider: Provider<*>? = null
    var packageNameProvider: Provider<*>? = null
    var eventStoreProvider: Provider<*>? = null
    var transportRuntimeProvider: Provider<*>? = null
}

class ExecutorFactory private constructor() : Provider<Executor> {
    /**
     * A new bare single-thread executor per call; the library wraps it in one that logs task
     * exceptions.
     */
    override fun get(): Executor = Executors.newSingleThreadExecutor()

    companion object {
        @JvmField
        val INSTANCE = ExecutorFactory()
    }
}

class ComponentFactory private constructor(private val kind: Int, private val parts: List<Provider<*>?>) : Provider<Any> {
    constructor(packageName: Provider<*>?, schemaManager: Provider<*>) : this(2, listOf(packageName, schemaManager))
    constructor(executor: Provider<*>?, backendRegistry: Provider<*>?, workScheduler: Provider<*>, eventStore: Provider<*>,
                guard: Provider<*>) : this(5, listOf(executor, backendRegistry, workScheduler, eventStore, guard))
    constructor(scheduler: Provider<*>, uploader: Provider<*>, initializer: Provider<*>) :
            this(3, listOf(scheduler, uploader, initializer))

    // 2 args: the event store, the schema manager's open database; otherwise the resolved parts.
    override fun get(): Any =
        if (kind == 2) (parts[1]!!.get() as SQLiteOpenHelper).writableDatabase else parts.map { it?.get() }
}
