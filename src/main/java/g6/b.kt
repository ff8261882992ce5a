package g6

data class FqNameUnsafe(val a: String) {
    fun c(): Boolean = a.isEmpty()
}

data class FqName(val a: FqNameUnsafe) {
    constructor(name: String) : this(FqNameUnsafe(name))
}

data class b(val a: FqName, val b: FqName)

data class f(val name: String) {
    fun b(): String = name
}
