package guard

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

// A class that threw once is blocked from then on; its first throwable is kept.
object ErrorGuard {
    private val reported = ConcurrentHashMap<Class<*>, Throwable>()
    @JvmStatic fun isBlocked(cls: Class<*>): Boolean = reported.containsKey(cls)
    @JvmStatic fun report(cls: Class<*>, t: Throwable) {
        reported.putIfAbsent(cls, t)
        try { Log.w("ErrorGuard", "blocked " + cls.name, t) } catch (_: Throwable) { }
    }
}
