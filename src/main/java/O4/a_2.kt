package O4

import java.util.regex.Pattern

class a_2(initialCapacity: Int, mode: Int, private val owner: app.dialog.i0_2) :
        LinkedHashMap<String, Pattern>(initialCapacity, 0.75f, mode == 1) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pattern>?): Boolean = size > owner.a
}
