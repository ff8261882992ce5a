// Stand-in for datatransport's work-scheduler and work-initializer factories.
package com.google.android.datatransport.runtime

import dagger.internal.Factory
import javax.inject.Provider

class SchedulerFactory private constructor(private val parts: List<Provider<*>?>) : Provider<Any> {
    constructor(context: Provider<*>?, eventStore: Provider<*>, config: Factory<Any>) : this(listOf(context, eventStore, config))
    constructor(executor: Provider<*>?, eventStore: Provider<*>, workScheduler: Provider<*>, guard: Provider<*>) :
            this(listOf(executor, eventStore, workScheduler, guard))

    /**
     * Gives the resolved parts, not the library's built scheduler or initializer.
     */
    override fun get(): Any = parts.map { it?.get() }
}
