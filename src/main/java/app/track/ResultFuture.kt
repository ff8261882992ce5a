/*
 * ResultFuture adds set and setException to CompletableFuture, for a value or a failure.
 * ThreadConfig wraps each runnable it receives in a DispatchTask before creating the thread.
 */
package app.track

import android.os.StrictMode
import app.dialog.DispatchTask
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadFactory

class ResultFuture : CompletableFuture<Any?>() {
    fun set(value: Any?) { complete(value) }
    fun setException(t: Throwable) { completeExceptionally(t) }
}

// Threads it makes apply priority and policy first (DispatchTask kind 6).
class ThreadConfig(val priority: Int, val policy: StrictMode.ThreadPolicy? = null) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(DispatchTask(6, this, r))
}
