/*
 * Minimal player that holds its timeline, period index, video size and output surface. ListenerSet
 * delivers each PlayerEvent to the PlayerListener methods, and the AnalyticsCollector is built
 * around the player.
 */
package player

import analytics.AnalyticsCollector
import android.view.Surface
import playback.PlayerState
import playback.Timeline
import video.SurfaceListener
import video.VideoSize
import java.util.concurrent.CopyOnWriteArrayList

interface PlayerListener {
    fun onVideoSizeChanged(videoSize: VideoSize) {}
}

fun interface PlayerEvent {
    fun invoke(listener: PlayerListener)
}

class VideoSizeChangedEvent(val videoSize: VideoSize) : PlayerEvent {
    override fun invoke(listener: PlayerListener) = listener.onVideoSizeChanged(videoSize)
}

class ListenerSet {
    val listeners = CopyOnWriteArrayList<PlayerListener>()
    /**
     * Calls the event on each listener in registration order on the caller's thread; a listener
     * added during delivery is missed, because the copy-on-write iteration works on a snapshot.
     */
    fun sendEvent(eventFlag: Int, event: PlayerEvent) = listeners.forEach { event.invoke(it) }
}

open class SurfaceCallback(override val player: PlayerImpl) : SurfaceListener

open class PlayerImpl : PlayerState {
    /**
     * Runs during construction, so the collector sees this player before the properties declared
     * below it are initialized.
     */
    val analyticsCollector = AnalyticsCollector(this)
    val listeners = ListenerSet()
    var videoSize: VideoSize? = null
    var timeline = Timeline(emptyList())
    var periodIndex = 0
    var videoOutput: Surface? = null
        private set

    override fun getCurrentTimeline() = timeline
    override fun getCurrentPeriodIndex() = periodIndex

    // Frames go to this surface from now on; null detaches the output.
    fun setVideoOutput(surface: Surface?) { videoOutput = surface }
    fun setOutputSurface(surface: Surface?) = setVideoOutput(surface)
}
