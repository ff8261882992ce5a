package b1

class c private constructor(private val parts: List<c5.a_2<*>?>) : c5.a_2<Any> {
    constructor(context: c5.a_2<*>?, eventStore: c5.a_2<*>, config: Y0.b) : this(listOf(context, eventStore, config))
    constructor(executor: c5.a_2<*>?, eventStore: c5.a_2<*>, workScheduler: c5.a_2<*>, guard: c5.a_2<*>) :
            this(listOf(executor, eventStore, workScheduler, guard))

    override fun get(): Any = parts.map { it?.get() }
}
