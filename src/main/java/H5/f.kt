package H5

open class f(supertypes: List<x6.y_2> = emptyList()) : x6.ClassifierDescriptor {
    private val typeConstructor = x6.TypeConstructor(this, supertypes)

    fun v(): x6.TypeConstructor = typeConstructor

    override fun a(): Any? = this
}
