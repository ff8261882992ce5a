package W0

import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class l_2 {
    var a: c5.a_2<*>? = null
    var b: c5.a_2<*>? = null
    var c: c5.a_2<*>? = null
    var d: c5.a_2<*>? = null
    var e: c5.a_2<*>? = null
    var f: c5.a_2<*>? = null
}

class p_2 private constructor() : c5.a_2<Executor> {
    override fun get(): Executor = Executors.newSingleThreadExecutor()

    companion object {
        @JvmField
        val a = p_2()
    }
}

class x_2 private constructor(private val kind: Int, private val parts: List<c5.a_2<*>?>) : c5.a_2<Any> {
    constructor(packageName: c5.a_2<*>?, schemaManager: c5.a_2<*>) : this(2, listOf(packageName, schemaManager))
    constructor(executor: c5.a_2<*>?, backendRegistry: c5.a_2<*>?, workScheduler: c5.a_2<*>, eventStore: c5.a_2<*>,
                guard: c5.a_2<*>) : this(5, listOf(executor, backendRegistry, workScheduler, eventStore, guard))
    constructor(scheduler: c5.a_2<*>, uploader: c5.a_2<*>, initializer: c5.a_2<*>) :
            this(3, listOf(scheduler, uploader, initializer))

    // 2 args: the event store, the schema manager's open database; otherwise the resolved parts.
    override fun get(): Any =
        if (kind == 2) (parts[1]!!.get() as SQLiteOpenHelper).writableDatabase else parts.map { it?.get() }
}
