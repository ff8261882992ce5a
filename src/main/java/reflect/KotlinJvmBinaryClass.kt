/*
 * Marker interfaces, with no members, for source elements and binary classes.
 */
package reflect

interface SourceElement

interface KotlinJvmBinaryClass
