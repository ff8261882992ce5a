// Stand-in for WorkManager's implementation classes.
package androidx.work.impl

import androidx.work.WorkRequest
import androidx.work.impl.utils.futures.SettableFuture
import concurrent.FutureResult
import java.util.UUID

class WorkManagerImpl {
    val workSpecs = HashMap<UUID, WorkRequest>()

    fun enqueue(request: WorkRequest) { workSpecs[request.id] = request }

    // The outcome: whether the stored request changed.
    fun updateWork(request: WorkRequest): Boolean {
        require(request.id in workSpecs) { "Worker with ${request.id} doesn't exist" }
        // This stub returns a Boolean; WorkManager's updateWork returns a future of UpdateResult
        // instead.
        return workSpecs.put(request.id, request) !== request
    }
}

object WorkerUpdater {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun b(future: SettableFuture<*>?, workManager: WorkManagerImpl?, workRequest: WorkRequest?) {
        val f = future as SettableFuture<Any?>? ?: return
        try { f.set(workManager!!.updateWork(workRequest!!)) } catch (e: Exception) { f.setException(e) }
    }
}

class WorkerWrapper(val resultFuture: SettableFuture<Any?> = SettableFuture()) {
    companion object {
        @JvmStatic fun a(wrapper: WorkerWrapper?, future: FutureResult<*>?) {
            if (wrapper != null && wrapper.resultFuture.isCancelled) future?.cancel(true)
        }
    }
}
