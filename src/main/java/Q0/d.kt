package Q0

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class d(@JvmField val a: View) {
    @JvmField
    val b: Animator = ObjectAnimator.ofFloat(a, View.ALPHA, 1f, 0f).setDuration(150L)

    @JvmField
    val c: Animator = ObjectAnimator.ofFloat(a, View.ALPHA, 0f, 1f).setDuration(150L)

    fun a() {
        a.alpha = 0f
        a.translationY = 0f
    }
}
