/*
 * process() runs the wrapped Runnable on the calling thread unless a subclass overrides it.
 */
package monitor

open class MonitorTask(private val work: Runnable) {
    open fun process() = work.run()
}
