// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner and DispatchQueue.
package androidx.lifecycle

import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList

class ProcessLifecycleOwner {
    var pauseSent = true
    var stopSent = true
    val observers = CopyOnWriteArrayList<(String) -> Unit>()

    companion object {
        // Unlike AndroidX, no resumed or started counts are checked here: pause and stop fire
        // whenever they have not yet been sent.
        @JvmStatic fun a(owner: ProcessLifecycleOwner) {
            if (!owner.pauseSent) {
                owner.pauseSent = true
                owner.observers.forEach { it("ON_PAUSE") }
            }
            if (owner.pauseSent && !owner.stopSent) {
                owner.stopSent = true
                owner.observers.forEach { it("ON_STOP") }
            }
        }
    }
}

class DispatchQueue {
    private val queue = ArrayDeque<Runnable>()

    fun drainQueue() {
        while (queue.isNotEmpty()) queue.poll().run()
    }

    companion object {
        @JvmStatic fun a(queue: DispatchQueue, runnable: Runnable) {
            queue.queue.offer(runnable)
            queue.drainQueue()
        }
    }
}
