/*
 * Turns media and player events into analytics callbacks. Each event pairs an EventTime (window
 * index plus period id) with an AnalyticsEvent that calls one AnalyticsListener method. sendEvent
 * records that time under a numeric flag and then runs the event on every registered listener.
 * Event times come from explicit arguments, or from the player's current period index with the
 * tracker's current or reading period.
 */
package analytics

import decoder.DecoderReuseInfo
import media.MediaEventListener
import media.MediaLoadData
import media.MediaPeriodId
import playback.MediaFormat
import playback.PlayerState
import queue.PeriodQueueTracker
import java.util.concurrent.CopyOnWriteArrayList

class EventTime(val windowIndex: Int, val mediaPeriodId: MediaPeriodId?)

interface AnalyticsListener {
    /**
     * Every method has an empty default body, so a listener overrides only the callbacks it needs.
     */
    fun onVideoInputFormatChanged(eventTime: EventTime, format: MediaFormat?, reuseInfo: DecoderReuseInfo?) {}
    fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String?) {}
    fun onVideoCodecError(eventTime: EventTime, error: Exception?) {}
    fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData?) {}
    fun onDrmSessionManagerError(eventTime: EventTime, error: Exception?) {}
}

// The one event type sendEvent hands to each listener.
fun interface AnalyticsEvent {
    fun invoke(listener: AnalyticsListener)
}

class FormatChangeEvent(val eventTime: EventTime, val format: MediaFormat?, val decoderReuseInfo: DecoderReuseInfo?) : AnalyticsEvent {
    override fun invoke(listener: AnalyticsListener) = listener.onVideoInputFormatChanged(eventTime, format, decoderReuseInfo)
}

class StringEventAction(val eventTime: EventTime, val value: String?, val kind: Int) : AnalyticsEvent {
    /**
     * Only kind 24 reaches the listener; any other kind makes invoke a no-op.
     */
    override fun invoke(listener: AnalyticsListener) { if (kind == 24) listener.onVideoDecoderReleased(eventTime, value) }
}

class ErrorEventAction(val eventTime: EventTime, val error: Exception?, val kind: Int) : AnalyticsEvent {
    /**
     * Only kind 8 reaches the listener; any other kind makes invoke a no-op.
     */
    override fun invoke(listener: AnalyticsListener) { if (kind == 8) listener.onVideoCodecError(eventTime, error) }
}

class AnalyticsCollector(val player: PlayerState) : MediaEventListener {
    val queueTracker = PeriodQueueTracker()
    /**
     * Iteration walks a snapshot, so listeners added or removed during sendEvent don't change the
     * pass in progress.
     */
    val listeners = CopyOnWriteArrayList<AnalyticsListener>()
    /**
     * Holds only the latest EventTime per flag; sending the same flag again overwrites it.
     */
    val eventTimes = HashMap<Int, EventTime>()

    private fun eventTime(windowIndex: Int, id: MediaPeriodId?) = EventTime(windowIndex, id)
    /**
     * The period index is stored as the window index.
     */
    fun generateEventTime() = eventTime(player.getCurrentPeriodIndex(), queueTracker.currentPeriod)
    fun createReadingEventTime() = eventTime(player.getCurrentPeriodIndex(), queueTracker.readingPeriod)

    fun sendEvent(eventTime: EventTime, eventFlag: Int, event: AnalyticsEvent) {
        eventTimes[eventFlag] = eventTime
        for (l in listeners) event.invoke(l)
    }

    /**
     * The same EventTime instance goes to both sendEvent and the listener callback.
     */
    override fun onMediaLoadData(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData?) =
        eventTime(windowIndex, mediaPeriodId).let { t -> sendEvent(t, 1004) { it.onDownstreamFormatChanged(t, mediaLoadData) } }

    fun onMediaError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception?) =
        eventTime(windowIndex, mediaPeriodId).let { t -> sendEvent(t, 1024) { it.onDrmSessionManagerError(t, error) } }
}
