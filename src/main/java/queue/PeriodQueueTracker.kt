/*
 * Tracks the reading, playing and current media period ids. updateTimeline drops any id whose uid
 * the new timeline lacks. findCurrentPeriod reads the player's timeline and period index, then
 * returns the queued id with that period's uid.
 */
package queue

import collect.ReadOnlyList
import media.MediaPeriodId
import playback.PlayerState
import playback.Timeline
import playback.TimelinePeriod

class PeriodQueueTracker {
    var queue: ReadOnlyList = ReadOnlyList.copyOf(emptyList<Any>())
    var readingPeriod: MediaPeriodId? = null
    var playingPeriod: MediaPeriodId? = null
    var currentPeriod: MediaPeriodId? = null
    val period = TimelinePeriod()

    // Periods the new timeline no longer holds are dropped.
    fun updateTimeline(timeline: Timeline) {
        fun keep(id: MediaPeriodId?) = id?.takeIf { timeline.indexOfPeriod(it.periodUid) >= 0 }
        readingPeriod = keep(readingPeriod)
        playingPeriod = keep(playingPeriod)
        currentPeriod = keep(currentPeriod)
    }

    companion object {
        @JvmStatic
        fun findCurrentPeriod(player: PlayerState, queue: ReadOnlyList, periodId: MediaPeriodId?, period: TimelinePeriod?): MediaPeriodId? {
            val timeline = player.getCurrentTimeline()
            val index = player.getCurrentPeriodIndex()
            // An index outside the timeline gives null; for example, index 0 on an empty timeline.
            if (index !in timeline.periodUids.indices) return null
            val uid = timeline.getPeriod(index, period ?: TimelinePeriod()).uid
            for (id in queue) if ((id as MediaPeriodId).periodUid == uid) return id
            // Only reached when no queued id matched. periodId is returned only if the queue is
            // empty and its uid is current; a non-empty queue without a match gives null.
            return periodId?.takeIf { queue.isEmpty() && it.periodUid == uid }
        }
    }
}
