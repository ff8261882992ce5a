/*
 * Holds well-known annotation class ids, plus a request that wraps one class id.
 */
package reflect

class ClassFinderRequest(@JvmField val classId: ClassId)

object SpecialJvmAnnotations {
    @JvmField
    val JAVA_LANG_ANNOTATION_REPEATABLE = ClassId(FqName("java.lang.annotation"), FqName("Repeatable"))
}
