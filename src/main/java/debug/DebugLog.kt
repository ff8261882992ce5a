package debug

import android.util.Log
import logging.Logger

object DebugLog {
    // Logs the arguments under the tag chosen by Logger.tag (once), as a debug line.
    @JvmStatic fun print(args: Array<out Any?>) {
        val tag = Logger.takeTag() ?: "DebugLog"
        try { Log.d(tag, args.joinToString(" ")) } catch (_: Throwable) { }
    }
}
