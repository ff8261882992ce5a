package video

import player.PlayerImpl
import playback.PlayerComponentListener

data class VideoSize(val width: Int, val height: Int)

// An element of SphericalGLSurfaceView.a; player.SurfaceCallback extends it.
interface SurfaceListener {
    val player: PlayerImpl
}

class VideoEventDispatcher(val listener: PlayerComponentListener)
