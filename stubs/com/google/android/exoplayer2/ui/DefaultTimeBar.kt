// Stand-in for ExoPlayer UI's DefaultTimeBar, StyledPlayerControlView and TrackNameProvider interface.
package com.google.android.exoplayer2.ui

import java.util.concurrent.CopyOnWriteArrayList

interface TrackNameProvider

class DefaultTimeBar {
    fun interface OnScrubListener { fun onScrubStop(timeBar: DefaultTimeBar, position: Long, canceled: Boolean) }

    val listeners = CopyOnWriteArrayList<OnScrubListener>()
    var scrubbing = false
    var position = 0L

    fun stopScrubbing(canceled: Boolean) {
        if (!scrubbing) return
        scrubbing = false
        listeners.forEach { it.onScrubStop(this, position, canceled) }
    }
}

class StyledPlayerControlView(private val playerPosition: () -> Long) {
    /**
     * ExoPlayer's listener also gets the buffered position; this one gets only the position.
     */
    fun interface ProgressUpdateListener { fun onProgressUpdate(position: Long) }

    var progressUpdateListener: ProgressUpdateListener? = null

    fun updateProgress() = progressUpdateListener?.onProgressUpdate(playerPosition())
}
