package queries

import storefront.QueryRootQuery

// Asks for the customer that the access token belongs to.
class CustomerQueryDefinition(private val accessToken: String, kind: Int) : QueryDefinition {
    override fun define(query: QueryRootQuery) {
        query.customer(accessToken)
    }
}
