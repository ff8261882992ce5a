package E6

class p_2(@JvmField val a: Int = 300)
