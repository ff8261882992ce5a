/*
 * A class descriptor whose type constructor points back at it and whose original is itself.
 */
package reflect

open class ClassDescriptor(supertypes: List<KotlinType> = emptyList()) : ClassifierDescriptor {
    val typeConstructor = TypeConstructor(this, supertypes)

    override val original: Any? get() = this
}
