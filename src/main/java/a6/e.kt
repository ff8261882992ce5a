package a6

// Collects the array's elements and, at the end, hands them to the owner's plain-argument callback.
class e(private val owner: Any, kind: Int) : Z5.p_2 {
    private val values = ArrayList<Any?>()

    override fun b(value: Any?) {
        values.add(value)
    }

    override fun a() {
        (owner as? Z5.o_2)?.k(null, values.toTypedArray())
    }
}
