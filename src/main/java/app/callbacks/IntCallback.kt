/*
 * Callback with one method that receives an Int, so it can be written as a Kotlin lambda.
 */
package app.callbacks

fun interface IntCallback { fun onValue(value: Int) }
