/*
 * Tracks a media source's preparation: duration (C.TIME_UNSET until known), liveness, seek map and
 * track readiness, with a listener for changes to source info.
 */
package app.source

import app.extractor.SeekIndex
import com.google.android.exoplayer2.C

fun interface SourceInfoListener { fun onSourceInfoChanged(durationUs: Long, isSeekable: Boolean, isLive: Boolean) }

class PlayerHolder(val listener: SourceInfoListener, val icyHeaders: Any? = null, val lengthKnown: Boolean = false) {
    var seekMap: SeekIndex? = null
    var durationUs = C.TIME_UNSET
    var live = false
    var dataType = 1
    var prepared = false
    var tracksReady = false

    // Prepared once both the tracks and the seek map are known.
    fun maybeFinishPrepare() {
        // Returns early once prepared, so the flag flips only once. Callers may set tracksReady
        // and seekMap in either order.
        if (prepared || seekMap == null || !tracksReady) return
        prepared = true
    }
}
