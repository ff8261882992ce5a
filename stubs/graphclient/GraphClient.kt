// Stand-in for the storefront GraphQL client library and the shop's server: an in-memory shop answers each query.
package graphclient

import android.os.Handler
import android.os.Looper
import graphql.GraphResponse
import storefront.*
import java.util.Date
import java.util.UUID

fun interface GraphCallback {
  fun onGraphResult(result: QueryResult)
}

class GraphClient {
  fun queryGraph(query: QueryRootQuery): QueryCall = QueryCall { StorefrontServer.answer(query) }
  fun mutateGraph(query: MutationQuery): QueryCall = QueryCall { StorefrontServer.mutate(query) }
}

// The server computes the answer when the main looper runs the call, then hands it to the callback.
class QueryCall(private val request: () -> QueryResult) {
  fun enqueue(callback: GraphCallback) {
    Handler(Looper.getMainLooper()).post { callback.onGraphResult(request()) }
  }
}

object StorefrontServer {
  val articles = LinkedHashMap<String, MutableList<GraphResponse>>() // blog handle -> articles in order, each with "id"
  val customers = LinkedHashMap<String, Customer>() // access token -> customer (with "email")
  val passwords = HashMap<String, String>() // email -> password
  val pages = ArrayList<Page>()
  val products = ArrayList<Product>() // each with "id" and "onlineStoreUrl"
  val collections = ArrayList<ShopCollection>() // each with "id" and "handle"
  val countries = ArrayList<Country>() // each with "isoCode"
  var country: String? = null // the shop's own country code
  val carts = LinkedHashMap<String, GraphResponse>() // cart id -> cart
  var online = true

  private object Unknown

  fun clear() {
    articles.clear(); customers.clear(); passwords.clear(); pages.clear(); products.clear()
    collections.clear(); countries.clear(); carts.clear(); country = null; online = true
  }

  /**
   * Nodes come only from pages and products, so any other id gives null, where the Storefront API
   * resolves every Node type.
   */
  fun answer(q: QueryRootQuery): QueryResult = respond(q.fields, "QueryRoot", ::QueryRoot) { name, a ->
    when (name) {
      "customer" -> customers[a["customerAccessToken"]]
      "nodes" -> (a["ids"] as List<*>).map { id -> (pages + products).firstOrNull { it.id == id } }
      "collection" -> collections.firstOrNull { matches(it, a) }
      "localization" -> {
        // The buyer context, when it is a country code, picks the country; else the shop's own.
        val code = q.context as? String ?: country
        Localization(mapOf("availableCountries" to countries.toList(),
            "country" to (countries.firstOrNull { it.getField("isoCode") == code } ?: countries.firstOrNull())))
      }
      "blogByHandle" -> articles[a["handle"]]?.let { blog(a["handle"], it, a["after"] as String?, a["first"] as Int) }
      else -> Unknown
    }
  }

  fun mutate(m: MutationQuery): QueryResult = respond(m.fields, "Mutation", ::Mutation) { name, a ->
    when (name) {
      "customerAccessTokenCreate" -> {
        val customer = customers.values.firstOrNull { it.getField("email") == a["email"] }
        if (customer != null && passwords[a["email"]] == a["password"]) {
          val token = UUID.randomUUID().toString().replace("-", "")
          customers[token] = customer
          CustomerAccessTokenCreatePayload(mapOf("customerUserErrors" to emptyList<Any>(),
              "customerAccessToken" to CustomerAccessToken(mapOf("accessToken" to token,
                  "expiresAt" to Date(System.currentTimeMillis() + 30L * 86_400_000)))))
        } else CustomerAccessTokenCreatePayload(mapOf("customerAccessToken" to null, "customerUserErrors" to
            listOf(CustomerUserError(mapOf("code" to "UNIDENTIFIED_CUSTOMER", "message" to "Unidentified customer")))))
      }
      "cartCreate" -> {
        val id = "cart-" + UUID.randomUUID()
        carts[id] = GraphResponse(mapOf("id" to id, "buyerIdentity" to a["buyerIdentity"], "lines" to a["lines"]))
        GraphResponse(mapOf("cart" to carts[id]))
      }
      else -> Unknown
    }
  }

  private fun matches(o: GraphResponse, args: Map<String, Any?>) = args.any { (k, v) -> v != null && o.getField(k) == v }

  private fun blog(handle: Any?, list: List<GraphResponse>, after: String?, first: Int): GraphResponse {
    val i = list.indexOfFirst { it.getField("id") == after }
    val start = if (after == null) 0 else if (i < 0) list.size else i + 1
    val page = list.drop(start).take(first)
    return GraphResponse(mapOf("handle" to handle, "articles" to GraphResponse(mapOf(
        "edges" to page.map { GraphResponse(mapOf("cursor" to it.getField("id"), "node" to it)) },
        "pageInfo" to GraphResponse(mapOf("hasNextPage" to (start + page.size < list.size)))))))
  }

  private fun respond(fields: Map<String, Map<String, Any?>>, type: String, root: (Map<String, Any?>) -> GraphResponse,
                      field: (String, Map<String, Any?>) -> Any?): QueryResult {
    if (!online) return QueryFailure(java.io.IOException("storefront unreachable"))
    val data = LinkedHashMap<String, Any?>()
    val errors = ArrayList<String>()
    for ((name, args) in fields) {
      val v = field(name, args)
      if (v === Unknown) errors += "Field '$name' doesn't exist on type '$type'" else data[name] = v
    }
    // Known fields keep their data beside an unknown field's error, where a GraphQL server rejects
    // the whole query at validation with no data.
    return QuerySuccess(QueryResponse(if (data.isEmpty() && errors.isNotEmpty()) null else root(data), errors))
  }
}
