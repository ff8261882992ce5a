package Z5

interface q_2 {
    fun e(classId: g6.b, source: M5.a_2): o_2?
    fun g()
}

interface o_2 {
    fun f(name: g6.f?, classId: g6.b?, entryName: g6.f?)
    fun k(name: g6.f?, value: Any?)
    fun o(name: g6.f): p_2?
    fun p(name: g6.f?, value: l6.f?)
    fun t(classId: g6.b?, name: g6.f?): o_2?
}

interface p_2 {
    fun b(value: Any?)
    fun a()
}
