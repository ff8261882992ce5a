package Q5

class l_2(@JvmField val a: g6.b)

object x_2 {
    @JvmField
    val b_2 = g6.b(g6.FqName("java.lang.annotation"), g6.FqName("Repeatable"))
}
