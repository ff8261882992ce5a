package queries

import storefront.QueryRootQuery

// A query definition adds the root fields it asks for to the query.
fun interface QueryDefinition {
  fun define(query: QueryRootQuery)
}

object QueryFactory {
  @JvmStatic
  fun create(buyerContext: Any?, definition: QueryDefinition): QueryRootQuery =
      QueryRootQuery(buyerContext).also { definition.define(it) }
}
