package i2

object a_2 {
    @JvmStatic
    fun x0(classLoader: ClassLoader, name: String): Class<*>? =
        try { Class.forName(name, false, classLoader) } catch (e: ClassNotFoundException) { null }
}
