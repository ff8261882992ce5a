/*
 * Looks a descriptor up in a fixed map; an absent key gives null.
 */
package reflect

open class DescriptorMapper(private val map: Map<ClassDescriptor, ClassDescriptor> = emptyMap()) {
    open fun map(descriptor: ClassDescriptor): ClassDescriptor? = map[descriptor]
}
