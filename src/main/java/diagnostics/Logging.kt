package diagnostics

import android.util.Log
import logging.LogCategory

object Logging {
    // One line per call; a failing log backend is ignored so callers never see a throw.
    @JvmStatic fun log(category: LogCategory, tag: String, message: String) {
        try { Log.println(Log.DEBUG, tag, "[" + category.name + "] " + message) } catch (_: Throwable) { }
    }
}
