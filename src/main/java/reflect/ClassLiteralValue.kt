/*
 * Holds one class id, exposed to Java as a field.
 */
package reflect

class ClassLiteralValue(@JvmField val classId: ClassId)
