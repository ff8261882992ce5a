/*
 * Callbacks for reading annotations. visitAnnotation may return an argument visitor that receives
 * each kind of argument. Arrays get their own visitor, which gets each element and then visitEnd.
 */
package reflect

interface AnnotationVisitor {
    fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationArgumentVisitor?
    fun visitEnd()
}

interface AnnotationArgumentVisitor {
    fun visitEnum(name: Name?, classId: ClassId?, entryName: Name?)
    fun visit(name: Name?, value: Any?)
    fun visitArray(name: Name): AnnotationArrayArgumentVisitor?
    fun visitClassLiteral(name: Name?, value: ClassLiteralValue?)
    fun visitAnnotation(classId: ClassId?, name: Name?): AnnotationArgumentVisitor?
}

interface AnnotationArrayArgumentVisitor {
    fun visit(value: Any?)
    fun visitEnd()
}
