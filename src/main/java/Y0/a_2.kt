package Y0

object a_2 {
    // Created once on first get(), then cached (lazy is synchronized).
    @JvmStatic
    fun <T> a(delegate: c5.a_2<T>): c5.a_2<T> = object : c5.a_2<T> {
        private val value by lazy { delegate.get() }
        override fun get(): T = value
    }
}

interface b : c5.a_2<Any> {
    override fun get(): Any
}
