// Stand-in for ConstraintLayout's MotionLayout ViewTransition.
package androidx.constraintlayout.motion.widget

import android.view.View

class ViewTransition(val setsTag: Int = -1, val clearsTag: Int = -1) {
    companion object {
        @JvmStatic fun a(transition: ViewTransition, views: Array<View>) {
            if (transition.setsTag != -1) for (v in views) v.setTag(transition.setsTag, System.nanoTime())
            if (transition.clearsTag != -1) for (v in views) v.setTag(transition.clearsTag, null)
        }
    }
}
