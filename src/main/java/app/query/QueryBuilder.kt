package app.query

import com.matkit.base.service.BlogQuery
import storefront.QueryRootQuery

object QueryBuilder {
  const val PAGE_SIZE = 10

  // The blog's next articles after the cursor the fragment holds (null: from the first one).
  @JvmStatic
  fun build(arguments: Any?, query: BlogQuery): QueryRootQuery = QueryRootQuery(arguments)
      .add("blogByHandle", "handle" to query.handle, "after" to query.currentUrl, "first" to PAGE_SIZE)
}
