/*
 * Value wrapper around a Java Class; two wrappers are equal when their classes are.
 */
package reflect

data class ReflectKotlinClass(val klass: Class<*>)
