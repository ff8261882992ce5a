// Stand-in for WorkManager's WorkForegroundRunnable.
package androidx.work.impl.utils

import androidx.work.impl.utils.futures.SettableFuture

class WorkForegroundRunnable(val foregroundInfo: () -> Any?, val future: SettableFuture<Any?> = SettableFuture()) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun a(runnable: WorkForegroundRunnable?, future: SettableFuture<*>?) {
            if (runnable == null || future == null) return
            if (runnable.future.isCancelled) future.cancel(true)
            else try { (future as SettableFuture<Any?>).set(runnable.foregroundInfo()) } catch (e: Exception) { future.setException(e) }
        }
    }
}
