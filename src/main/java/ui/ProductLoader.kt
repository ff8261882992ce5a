/*
 * Read-only holders: a source of product ids and a loader that keeps one source.
 */
package ui

class ProductSource(private val productIds: List<String>) {
    fun getProductIds(): List<String> = productIds
}

class ProductLoader(private val source: ProductSource) {
    fun getSource(): ProductSource = source
}
