/*
 * Mutable holder for an integer id, which defaults to zero.
 */
package app.track

class IdentifiedModel(@JvmField var id: Int = 0)
