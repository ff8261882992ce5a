package media

import playback.MediaFormat

data class MediaPeriodId(val periodUid: Any, val windowSequenceNumber: Long = -1)

data class MediaLoadData(val dataType: Int, val trackFormat: MediaFormat? = null)

interface MediaEventListener {
    fun onMediaLoadData(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData?)
}
