package safety

import java.util.concurrent.ConcurrentHashMap

// Instrumented classes that crashed are flagged and skipped afterwards; the throwable is kept, not rethrown.
object CrashShield {
    private val crashes = ConcurrentHashMap<Class<*>, Throwable>()
    @JvmStatic fun isCrashing(clazz: Class<*>): Boolean = crashes.containsKey(clazz)
    @JvmStatic fun handleThrowable(clazz: Class<*>, t: Throwable) { crashes.putIfAbsent(clazz, t) }
}
