// Stand-in for AndroidViewAnimations' YoYo: runs the technique with the SDK's ViewPropertyAnimator.
package com.daimajia.androidanimations.library

import android.view.View

enum class Techniques(val alpha: Float) { FadeOut(0f) }

object YoYo {
    @JvmStatic fun with(technique: Techniques) = AnimationComposer(technique)

    class AnimationComposer(val technique: Techniques) {
        var delay = 0L; private set
        fun delay(ms: Long) = apply { delay = ms }
        fun playOn(target: View) = target.animate().alpha(technique.alpha).setStartDelay(delay).setDuration(1000L).apply { start() }
    }
}
