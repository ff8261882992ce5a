/*
 * Returns the elements next to a given element, which may be null.
 */
package reflect

interface Neighbors {
    fun getNeighbors(current: Any?): Iterable<*>
}
