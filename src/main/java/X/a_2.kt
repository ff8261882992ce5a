package X

interface a_2 {
    fun q(model: Any?, target: Y.d): Boolean
}
