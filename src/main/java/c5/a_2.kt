package c5

interface a_2<T> {
    fun get(): T
}
