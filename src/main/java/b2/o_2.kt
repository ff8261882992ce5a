package b2

interface o_2 {
    fun i()
    fun j(target: C4.b)
}
