package W2

import java.util.regex.Pattern

class c(size: Int) {
    private val cache = J.k_2(size)

    fun O(regex: String): Pattern = synchronized(cache) {
        cache.getOrPut(regex) { Pattern.compile(regex) } as Pattern
    }
}
