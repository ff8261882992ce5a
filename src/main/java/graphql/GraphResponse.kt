package graphql

// A GraphQL object: the fields the server sent for it, by name.
open class GraphResponse(fields: Map<String, Any?> = emptyMap()) {
  val fields: Map<String, Any?> = LinkedHashMap(fields)
  val responseData: Any? get() = fields.ifEmpty { null }
  fun getField(name: String): Any? = fields[name]
}
