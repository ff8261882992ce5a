package x6

interface ClassifierDescriptor {
    fun a(): Any?
}

class TypeConstructor(private val descriptor: ClassifierDescriptor?, private val supertypes: Collection<y_2>) {
    fun a(): ClassifierDescriptor? = descriptor
    fun b(): Collection<y_2> = supertypes
}

class y_2(private val constructor: TypeConstructor) {
    fun w(): TypeConstructor = constructor
}
