// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner and DispatchQueue.
package androidx.lifecycle

import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList

class ProcessLifecycleOwner {
    var resumedCounter = 0
    var startedCounter = 0
    var pauseSent = true
    var stopSent = true
    val observers = CopyOnWriteArrayList<(String) -> Unit>()

    companion object {
        // The delayed step: ON_PAUSE, then ON_STOP, each only if still due.
        @JvmStatic fun a(owner: ProcessLifecycleOwner) {
            if (owner.resumedCounter == 0 && !owner.pauseSent) {
                owner.pauseSent = true
                owner.observers.forEach { it("ON_PAUSE") }
            }
            if (owner.startedCounter == 0 && owner.pauseSent && !owner.stopSent) {
                owner.stopSent = true
                owner.observers.forEach { it("ON_STOP") }
            }
        }
    }
}

class DispatchQueue {
    var paused = false
    var finished = false
    private val queue = ArrayDeque<Runnable>()
    private var draining = false

    fun resume() { paused = false; drainQueue() }

    fun drainQueue() {
        if (draining) return
        draining = true
        try { while ((finished || !paused) && queue.isNotEmpty()) queue.poll().run() } finally { draining = false }
    }

    companion object {
        @JvmStatic fun a(queue: DispatchQueue, runnable: Runnable) {
            queue.queue.offer(runnable)
            queue.drainQueue()
        }
    }
}
