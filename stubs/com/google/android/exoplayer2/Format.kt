// Stand-in for ExoPlayer's Format: the track properties that its name is built from.
package com.google.android.exoplayer2

class Format(
    @JvmField val label: String = "", @JvmField val language: String? = null, @JvmField val roleFlags: Int = 0,
    @JvmField val bitrate: Int = -1, @JvmField val codecs: String? = null, @JvmField val sampleMimeType: String? = null,
    @JvmField val width: Int = -1, @JvmField val height: Int = -1, @JvmField val channelCount: Int = -1, @JvmField val sampleRate: Int = -1
)
