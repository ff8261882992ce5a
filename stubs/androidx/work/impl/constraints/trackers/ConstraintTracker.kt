// Stand-in for WorkManager's ConstraintTracker.
package androidx.work.impl.constraints.trackers

class ConstraintTracker<T>(var state: T) {
    fun interface Listener<T> { fun onConstraintChanged(newValue: T) }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun a(listeners: List<*>?, tracker: ConstraintTracker<*>?) {
            val state = (tracker ?: return).state
            listeners?.forEach { (it as Listener<Any?>).onConstraintChanged(state) }
        }
    }
}
