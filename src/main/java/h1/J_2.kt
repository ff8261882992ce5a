package h1

class J_2(
    @JvmField val b: String = "", @JvmField val c: String? = null, @JvmField val e: Int = 0,
    @JvmField val h: Int = -1, @JvmField val i: String? = null, @JvmField val l: String? = null,
    @JvmField val q: Int = -1, @JvmField val r: Int = -1, @JvmField val B: Int = -1, @JvmField val C: Int = -1
)
