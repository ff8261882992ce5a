/*
 * Loads a class by name without initializing it; a class that is not found gives null.
 */
package reflect

object ReflectKotlinClassFinder {
    @JvmStatic
    fun tryLoadClass(classLoader: ClassLoader, name: String): Class<*>? =
        try { Class.forName(name, false, classLoader) } catch (e: ClassNotFoundException) { null }
}
