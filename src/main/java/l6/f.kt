package l6

class f(@JvmField val a: g6.b)
