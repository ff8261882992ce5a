/*
 * Player-state types: a Timeline keeps period uids in order, indexOfPeriod and getPeriod translate
 * between uid and index, and PlayerState exposes the current timeline and period index. The other
 * classes are thin holders that tie players, analytics collectors and executors together.
 */
package playback

import analytics.AnalyticsCollector
import execution.TaskExecutor
import player.SurfaceCallback

typealias PlayerImpl = player.PlayerImpl

data class MediaFormat(val sampleMimeType: String?)

class TimelinePeriod {
    var uid: Any? = null
    var index = -1
}

class Timeline(val periodUids: List<Any>) {
    /**
     * An absent uid gives -1, as List.indexOf does.
     */
    fun indexOfPeriod(uid: Any?) = periodUids.indexOf(uid)
    /**
     * Fills in and returns the caller's period object; an index outside periodUids throws.
     */
    fun getPeriod(index: Int, period: TimelinePeriod) = period.also { it.uid = periodUids[index]; it.index = index }
}

interface PlayerState {
    fun getCurrentTimeline(): Timeline
    fun getCurrentPeriodIndex(): Int
}

class PlayerComponentListener(player: PlayerImpl) : SurfaceCallback(player)

class PlayerEventRelay(val analyticsCollector: AnalyticsCollector)

class PlayerAnalyticsBinding(val analyticsCollector: AnalyticsCollector)

// run() is the session's own work, which TaskDispatcher kind 16 runs on the executor.
open class PlaybackSession(val executor: TaskExecutor, private val work: Runnable? = null) : Runnable {
    /**
     * A session built without work does nothing when run.
     */
    override fun run() { work?.run() }
}
