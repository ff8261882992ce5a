// Stand-in for datatransport's scheduler configuration and uploader factory.
package com.google.android.datatransport.runtime

import com.google.android.datatransport.Priority
import javax.inject.Provider

data class SchedulerConfig(val clock: Clock, val values: Map<Priority, ConfigValue>)

data class ConfigValue(val delta: Long, val maxAllowedDelay: Long, val flags: Set<Flag>)

enum class Flag { DEVICE_IDLE }

class UploaderFactory : Provider<Any> {
    var context: Provider<*>? = null
    var backendRegistry: Provider<*>? = null
    var eventStore: Provider<*>? = null
    var workScheduler: Provider<*>? = null
    var executor: Provider<*>? = null
    var guard: Provider<*>? = null
    var clock: Provider<*>? = null
    var uptimeClock: Provider<*>? = null
    var clientHealthMetricsStore: Provider<*>? = null

    /**
     * Gives the resolved parts, null where unset, instead of the library's Uploader.
     */
    override fun get(): Any =
        listOf(context, backendRegistry, eventStore, workScheduler, executor, guard, clock, uptimeClock, clientHealthMetricsStore).map { it?.get() }
}
