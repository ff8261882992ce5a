// Stand-in for ExoPlayer's C constants.
package com.google.android.exoplayer2

object C {
    const val TIME_UNSET = Long.MIN_VALUE + 1
}
