// Stand-in for WorkManager's WorkForegroundRunnable.
package androidx.work.impl.utils

import androidx.work.impl.utils.futures.SettableFuture

class WorkForegroundRunnable(val foregroundInfo: () -> Any?) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun a(runnable: WorkForegroundRunnable?, future: SettableFuture<*>?) {
            if (runnable == null || future == null) return
            try { (future as SettableFuture<Any?>).set(runnable.foregroundInfo()) } catch (e: Exception) { future.setException(e) }
        }
    }
}
