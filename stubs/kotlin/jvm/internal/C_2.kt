// Stand-in for obfuscated reference holders bundled under kotlin.jvm.internal (built with -Xallow-kotlin-package).
package kotlin.jvm.internal

class C_2 {
    @JvmField var a: Any? = null
}

class z_2 {
    @JvmField var a: Boolean = false
}
