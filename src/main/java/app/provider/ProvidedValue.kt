/*
 * Interface with one method that supplies a value, which may be null.
 */
package app.provider

fun interface ProvidedValue { fun get(): Any? }
