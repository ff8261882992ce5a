// Stand-in for ExoPlayer's VideoFrameReleaseHelper display helper and its listener.
package com.google.android.exoplayer2.video

import android.view.Display

class VideoFrameReleaseHelper {
    interface DisplayHelper {
        fun unregister()
        fun register(listener: Listener)

        interface Listener {
            fun onDefaultDisplayChanged(display: Display?)
        }
    }
}
