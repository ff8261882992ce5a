// Stand-in for zxing-android-embedded's CameraPreview: a() is the deferred rotation check.
package com.journeyapps.barcodescanner

import android.content.Context
import android.widget.FrameLayout

class CameraPreview(context: Context) : FrameLayout(context) {
    var isActive = false
    var openedRotation = 0
    fun rotation() = display?.rotation ?: 0

    companion object {
        @JvmStatic fun a(preview: CameraPreview) { if (preview.isActive) preview.openedRotation = preview.rotation() }
    }
}
