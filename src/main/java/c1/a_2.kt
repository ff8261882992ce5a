package c1

data class a_2(val clock: f1.b, val values: Map<T0.d, b>)

data class b(val delta: Long, val maxAllowedDelay: Long, val flags: Set<d>)

enum class d { DEVICE_IDLE }

class i_2 : c5.a_2<Any> {
    var a: c5.a_2<*>? = null
    var b_2: c5.a_2<*>? = null
    var c: c5.a_2<*>? = null
    var d: c5.a_2<*>? = null
    var e: c5.a_2<*>? = null
    var f_2: c5.a_2<*>? = null
    var g: c5.a_2<*>? = null
    var h: c5.a_2<*>? = null
    var i: c5.a_2<*>? = null

    override fun get(): Any = listOf(a, b_2, c, d, e, f_2, g, h, i).map { it?.get() }
}
