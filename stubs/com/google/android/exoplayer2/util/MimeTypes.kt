// Stand-in for ExoPlayer's Util.SDK_INT and MimeTypes.
package com.google.android.exoplayer2.util

object Util {
    @JvmField
    val SDK_INT: Int = android.os.Build.VERSION.SDK_INT
}

object MimeTypes {
    private val codecs = ("avc1:video/avc avc3:video/avc hev1:video/hevc hvc1:video/hevc vp09:video/x-vnd.on2.vp9 " +
            "vp9:video/x-vnd.on2.vp9 vp08:video/x-vnd.on2.vp8 vp8:video/x-vnd.on2.vp8 av01:video/av01 " +
            "mp4a:audio/mp4a-latm ac-3:audio/ac3 ec-3:audio/eac3 opus:audio/opus flac:audio/flac " +
            "vorbis:audio/vorbis wvtt:text/vtt stpp:application/ttml+xml")
        .split(' ').associate { it.substringBefore(':') to it.substringAfter(':') }

    private fun top(mime: String?): String? = mime?.takeIf { '/' in it }?.substringBefore('/')

    @JvmStatic
    fun getMediaMimeType(codec: String): String? = codecs[codec.trim().lowercase().substringBefore('.')]

    /**
     * Only the part before the slash counts, so application/ttml+xml gives -1, where ExoPlayer
     * calls it a text track.
     */
    @JvmStatic
    fun getTrackType(mimeType: String?): Int = when (top(mimeType)) {
        "audio" -> 1
        "video" -> 2
        "text" -> 3
        "image" -> 4
        else -> -1
    }

    @JvmStatic
    fun isAudio(mimeType: String): Boolean = top(mimeType) == "audio"

    @JvmStatic
    fun isVideo(mimeType: String): Boolean = top(mimeType) == "video"
}
