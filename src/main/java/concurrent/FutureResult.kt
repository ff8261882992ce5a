/*
 * A CompletableFuture subtype with no members of its own; everything is inherited.
 */
package concurrent

import java.util.concurrent.CompletableFuture

class FutureResult<T> : CompletableFuture<T>()
