// Stand-in for an obfuscated analytics tracker (Tink-packaged j_2): q() readies it, A/G/L record events.
package com.google.crypto.tink.internal

object j_2 {
    val events = mutableListOf<Pair<String, Any?>>()
    private var ready = false
    @JvmStatic fun q() = apply { ready = true }
    @JvmStatic fun A(page: Any?) = record("page_view", page)
    @JvmStatic fun G(item: Any?) = record("basket", item)
    @JvmStatic fun L(product: Any?, source: String) = record("product:$source", product)
    private fun record(name: String, o: Any?) { if (ready) synchronized(events) { events += name to o } }
}
