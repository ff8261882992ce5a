// Stand-in for WorkManager's SettableFuture.
package androidx.work.impl.utils.futures

import java.util.concurrent.CompletableFuture

class SettableFuture<V> : CompletableFuture<V>() {
    fun set(value: V) = complete(value)
    fun setException(t: Throwable) = completeExceptionally(t)
}
