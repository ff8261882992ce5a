// Stand-in for ConstraintLayout's Carousel helper.
package androidx.constraintlayout.helper.widget

class Carousel {
    /**
     * Only onNewItem is declared here; ConstraintLayout's Carousel.Adapter also requires count and
     * populate.
     */
    fun interface Adapter { fun onNewItem(index: Int) }

    var adapter: Adapter? = null
    var currentIndex = 0
    var progress = 0f

    companion object {
        @JvmStatic fun a(carousel: Carousel) {
            carousel.progress = 0f
            carousel.adapter?.onNewItem(carousel.currentIndex)
        }
    }
}
