package app.components

import app.provider.ProvidedValue
import com.matkit.base.activity.chat.ChatScreen

// Provide-once slot: DispatchTask kind 2 swaps EMPTY for the provider and hands it to the service.
class LazyValue(var service: ((ProvidedValue) -> Unit)? = null) : ProvidedValue {
    @Volatile var state: Any? = EMPTY
    override fun get(): Any? = (state as? ProvidedValue)?.get()
    companion object { @JvmStatic val EMPTY: Any = Any() }
}

class PendingResults {
    var results: MutableCollection<Any?>? = null
    val waiting: MutableCollection<ProvidedValue> = mutableListOf()
    // Resolves the parked providers once; later ones are added directly (DispatchTask kind 3).
    fun resolve() = synchronized(this) {
        if (results == null) { results = waiting.mapTo(LinkedHashSet()) { it.get() }; waiting.clear() }
    }
}

class ChatHolder(val screen: ChatScreen)
