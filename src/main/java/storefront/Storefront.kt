/*
 * Typed views over GraphQL responses, plus builders for query and mutation requests. Each response
 * class wraps a field map through GraphResponse and reads fields by name; Page and Product expose
 * their id as Node. QueryRootQuery and MutationQuery record each root field with its arguments in
 * insertion order, and toString renders that map.
 */
package storefront

import graphql.GraphResponse

interface Node {
  val id: Any?
}

class Country(fields: Map<String, Any?>) : GraphResponse(fields)
class Customer(fields: Map<String, Any?>) : GraphResponse(fields)
// Its id is a field of its own, so the store replaces a saved collection of the same id.
class ShopCollection(fields: Map<String, Any?>) : GraphResponse(fields) {
  val id: Any? = fields["id"]
}
class Localization(fields: Map<String, Any?>) : GraphResponse(fields)
class CustomerAccessToken(fields: Map<String, Any?>) : GraphResponse(fields)
class CustomerAccessTokenCreatePayload(fields: Map<String, Any?>) : GraphResponse(fields)
class Mutation(fields: Map<String, Any?>) : GraphResponse(fields)

class CustomerUserError(fields: Map<String, Any?>) : GraphResponse(fields) {
  /**
   * A missing message gives null; a non-String value throws ClassCastException.
   */
  fun getMessage(): String? = getField("message") as String?
}

class Page(fields: Map<String, Any?>) : GraphResponse(fields), Node {
  override val id: Any? get() = getField("id")
}

class Product(fields: Map<String, Any?>) : GraphResponse(fields), Node {
  override val id: Any? get() = getField("id")
}

class QueryRoot(fields: Map<String, Any?>) : GraphResponse(fields) {
  /**
   * The cast is unchecked, so a list with non-Node elements fails only when an element is used as
   * a Node.
   */
  @Suppress("UNCHECKED_CAST")
  fun getNodes(): List<Node?>? = getField("nodes") as List<Node?>?
}

class QueryResponse(val data: GraphResponse?, val errors: List<*>) {
  /**
   * Only the error list decides this; data may be null while there are no errors.
   */
  val hasErrors: Boolean get() = errors.isNotEmpty()
}

/**
 * A result is either a response, which can still carry errors, or a failure holding any error
 * value.
 */
sealed class QueryResult
class QuerySuccess(val response: QueryResponse) : QueryResult()
class QueryFailure(val error: Any?) : QueryResult()

// What is asked: root field name -> its arguments. The server computes the answer from them.
class QueryRootQuery(val context: Any? = null) {
  val fields = LinkedHashMap<String, Map<String, Any?>>()
  /**
   * Adding the same name again replaces its arguments but keeps its first position, because a
   * LinkedHashMap keeps insertion order on reinsert.
   */
  fun add(name: String, vararg args: Pair<String, Any?>) = apply { fields[name] = mapOf(*args) }
  fun customer(accessToken: String) = add("customer", "customerAccessToken" to accessToken)
  override fun toString() = "query $fields"
}

class MutationQuery {
  val fields = LinkedHashMap<String, Map<String, Any?>>()
  fun add(name: String, vararg args: Pair<String, Any?>) = apply { fields[name] = mapOf(*args) }
  fun customerAccessTokenCreate(email: String, password: String) =
      add("customerAccessTokenCreate", "email" to email, "password" to password)
  override fun toString() = "mutation $fields"
}
