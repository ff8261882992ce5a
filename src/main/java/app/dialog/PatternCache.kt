package app.dialog

import java.util.regex.Pattern

// Pattern cache of TrackLabelFormatter index 20: capacity size, LRU map.
class PatternCache {
    var size: Int = 0
    var map: Any? = null
}

class PatternMap(initialCapacity: Int, mode: Int, private val owner: PatternCache) :
        LinkedHashMap<String, Pattern>(initialCapacity, 0.75f, mode == 1) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pattern>?): Boolean = size > owner.size
}
