// Stand-in for AndroidX Core's ResourcesCompat.
package androidx.core.content.res

import android.graphics.Typeface

class ResourcesCompat {
    abstract class FontCallback {
        /**
         * AndroidX's FontCallback also declares onFontRetrievalFailed, which this stub lacks.
         */
        abstract fun onFontRetrieved(typeface: Typeface)

        companion object {
            @JvmStatic fun a(callback: FontCallback, typeface: Typeface) = callback.onFontRetrieved(typeface)
        }
    }
}
