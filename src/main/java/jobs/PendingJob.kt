/*
 * Single-method interface for work run later; Kotlin lambdas convert to it.
 */
package jobs

fun interface PendingJob { fun perform() }
