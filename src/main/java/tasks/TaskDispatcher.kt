package tasks

import playback.PlaybackSession

class TaskDispatcher(val session: PlaybackSession, val kind: Int) : Runnable {
    // Kind 16 runs the session's own work (a session that is a Runnable); no other kind is used.
    override fun run() { if (kind == 16) (session as Any as? Runnable)?.run() }
}
