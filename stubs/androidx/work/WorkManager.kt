// Stand-in for AndroidX WorkManager internals.
package androidx.work

import androidx.work.impl.utils.futures.SettableFuture
import java.util.UUID
import java.util.concurrent.CompletableFuture

open class WorkRequest(val id: UUID = UUID.randomUUID())

class CoroutineWorker(val future: SettableFuture<Any?> = SettableFuture(), val job: CompletableFuture<Unit> = CompletableFuture()) {
    companion object {
        @JvmStatic fun a(worker: CoroutineWorker) { if (worker.future.isCancelled) worker.job.cancel(false) }
    }
}
