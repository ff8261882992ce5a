// Stand-in for ExoPlayer's SphericalGLSurfaceView (the surface state only, no GL view).
package com.google.android.exoplayer2.video.spherical

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

class SphericalGLSurfaceView {
    val videoSurfaceListeners = CopyOnWriteArrayList<Any>()
    var surfaceTexture: SurfaceTexture? = null
    var surface: Surface? = null
}
