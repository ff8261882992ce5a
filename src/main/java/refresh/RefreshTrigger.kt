package refresh

import app.dialog.TaskRunner

// Coalesces refresh requests: while one trigger is posted, further requests post nothing.
open class Refresher(private val action: Runnable) {
    @Volatile var pending = false
    fun request(post: (Runnable) -> Unit) {
        synchronized(this) { if (pending) return; pending = true }
        post(TaskRunner(RefreshTrigger(this), 6))
    }
    open fun refresh() = action.run()
}

class RefreshTrigger(val refresher: Refresher)
