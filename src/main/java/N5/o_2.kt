package N5

data class o_2(val klass: Class<*>)
