/*
 * Hands out consecutive ints starting at start, with an atomic increment across threads;
 * subclasses may override nextValue.
 */
package app.values

import java.util.concurrent.atomic.AtomicInteger

open class ValueSource(start: Int = 0) {
    private val next = AtomicInteger(start)
    open fun nextValue(): Int = next.getAndIncrement()
}
