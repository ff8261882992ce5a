package N4

class k_2(@JvmField val b: String = "")
