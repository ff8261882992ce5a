package f1

fun interface b {
    fun a(): Long
}

class a_2 private constructor(private val clock: b) : c5.a_2<b> {
    override fun get(): b = clock

    companion object {
        @JvmField
        val a = a_2(f1.b { System.currentTimeMillis() })

        @JvmField
        val b = a_2(f1.b { android.os.SystemClock.elapsedRealtime() })
    }
}
