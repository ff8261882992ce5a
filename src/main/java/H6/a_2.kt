package H6

interface a_2 {
    fun b(o: Any?): Iterable<*>
}
