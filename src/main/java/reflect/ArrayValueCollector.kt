package reflect

// Collects the array's elements and, at the end, hands them to the owner's plain-argument callback.
class ArrayValueCollector(private val owner: Any, kind: Int) : AnnotationArrayArgumentVisitor {
    private val values = ArrayList<Any?>()

    override fun visit(value: Any?) {
        values.add(value)
    }

    override fun visitEnd() {
        (owner as? AnnotationArgumentVisitor)?.visit(null, values.toTypedArray())
    }
}
