/*
 * Minimal type model: each type's constructor names its classifier and its supertypes.
 */
package reflect

interface ClassifierDescriptor {
    val original: Any?
}

class TypeConstructor(val declarationDescriptor: ClassifierDescriptor?, val supertypes: Collection<KotlinType>)

class KotlinType(val constructor: TypeConstructor)
