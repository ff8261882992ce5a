/*
 * Builds two 150 ms alpha animators on the view: fadeOut runs alpha from 1 to 0 and fadeIn from 0
 * to 1.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class ViewFader(@JvmField val view: View) {
    @JvmField
    val fadeOut: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(150L)

    @JvmField
    val fadeIn: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(150L)

    /**
     * Makes the view invisible and clears its vertical offset, so fadeIn starts from alpha 0 at
     * the resting position.
     */
    fun prepareFadeIn() {
        view.alpha = 0f
        view.translationY = 0f
    }
}
