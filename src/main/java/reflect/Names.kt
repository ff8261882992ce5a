/*
 * Name types compared by value; an empty qualified name counts as the root, and ClassId pairs a
 * package with a relative name.
 */
package reflect

data class FqNameUnsafe(val fqName: String) {
    fun isRoot(): Boolean = fqName.isEmpty()
}

data class FqName(val fqName: FqNameUnsafe) {
    constructor(name: String) : this(FqNameUnsafe(name))
}

data class ClassId(val packageFqName: FqName, val relativeClassName: FqName)

data class Name(val name: String) {
    fun asString(): String = name
}
