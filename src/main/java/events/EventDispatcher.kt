package events

import java.util.concurrent.CopyOnWriteArrayList

// App-wide bus: post() hands the event, on the posting thread, to every subscriber registered then.
class EventDispatcher {
    private val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()
    fun register(subscriber: (Any) -> Unit) { subscribers.addIfAbsent(subscriber) }
    fun post(event: Any) { for (s in subscribers) s(event) }

    companion object {
        private val instance = EventDispatcher()
        @JvmStatic fun getInstance(): EventDispatcher = instance
    }
}
