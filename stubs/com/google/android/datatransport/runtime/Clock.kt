// Stand-in for datatransport's clocks: the event (wall) clock and the uptime clock.
package com.google.android.datatransport.runtime

import javax.inject.Provider

fun interface Clock {
    fun getTime(): Long
}

class ClockFactory private constructor(private val clock: Clock) : Provider<Clock> {
    override fun get(): Clock = clock

    companion object {
        @JvmField
        val EVENT_CLOCK = ClockFactory(Clock { System.currentTimeMillis() })

        @JvmField
        val UPTIME_CLOCK = ClockFactory(Clock { android.os.SystemClock.elapsedRealtime() })
    }
}
