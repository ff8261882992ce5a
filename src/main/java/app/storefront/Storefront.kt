/*
 * Storefront data models: checkout inputs (basket items, and address fields each wrapped in
 * InputValue) and response types. ShippingAddress and OrderConnection read values from the
 * GraphResponse field map, while the order, line-item and variant classes hold plain properties.
 */
package app.storefront

import graphql.GraphResponse

interface Dispatcher

class BasketItem(val productId: String, val quantity: Int)

class InputValue(val value: Any?)

class AddressInput(
    val firstName: InputValue? = null, val lastName: InputValue? = null, val address1: InputValue? = null,
    val address2: InputValue? = null, val city: InputValue? = null, val province: InputValue? = null,
    val zip: InputValue? = null, val country: InputValue? = null, val phone: InputValue? = null)

// Fields: company, address1, address2, city, province, zip, countryCode, country, name, phone.
class ShippingAddress(fields: Map<String, Any?>) : GraphResponse(fields) {
  /**
   * Each getter casts the stored field, so a null field gives null and a non-String value throws
   * ClassCastException. Only getCountryCode returns the raw value uncast.
   */
  fun getCompany(): String? = getField("company") as String?
  fun getAddress1(): String? = getField("address1") as String?
  fun getAddress2(): String? = getField("address2") as String?
  fun getCity(): String? = getField("city") as String?
  fun getProvince(): String? = getField("province") as String?
  fun getZip(): String? = getField("zip") as String?
  fun getCountryCode(): Any? = getField("countryCode")
}

class ProductVariant(val title: String?)
class LineItem(val title: String?, val variant: ProductVariant)
class LineItemEdge(val node: LineItem)
class LineItemConnection(val edges: List<*>?)
class Order(val lineItems: LineItemConnection?)
class OrderEdge(val node: Order?)
/**
 * Passes the edges to GraphResponse under the key "edges", which is the name getField("edges")
 * reads.
 */
class OrderConnection(edges: List<OrderEdge>) : GraphResponse(mapOf("edges" to edges))
