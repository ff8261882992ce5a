/*
 * Stores every reported error and marks its target hidden. Targets are held weakly, so objects
 * that are garbage-collected drop out of the hidden set.
 */
package app.guard

import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    private val hidden = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    val errors = mutableListOf<Throwable>()
    @JvmStatic fun isHidden(target: Any): Boolean = synchronized(this) { target in hidden }
    @JvmStatic fun report(target: Any, t: Throwable) { synchronized(this) { errors.add(t); hidden.add(target) } }
}
