/*
 * Seek-map contract, plus an index that reports a fixed duration but never allows seeking.
 */
package app.extractor

interface SeekIndex {
    fun getDurationUs(): Long
    fun isSeekable(): Boolean
}

class UnseekableIndex(private val durationUs: Long) : SeekIndex {
    override fun getDurationUs() = durationUs
    override fun isSeekable() = false
}
