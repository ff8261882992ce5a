// Stand-in for an obfuscated lambda class bundled under this package; it defines storefront queries.
package androidx.constraintlayout.core.state

import queries.QueryDefinition
import storefront.QueryRootQuery

class a_2(private val accessToken: String, kind: Int) : QueryDefinition {
    override fun define(query: QueryRootQuery) {
        query.customer(accessToken)
    }
}
