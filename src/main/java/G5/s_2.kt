package G5

open class s_2(private val map: Map<H5.f, H5.f> = emptyMap()) {
    open fun f(descriptor: H5.f): H5.f? = map[descriptor]
}
