package B

class a_2(@JvmField var j: Int = 0)
