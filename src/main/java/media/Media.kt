/*
 * Value types for media periods and load data, plus a load-data callback.
 */
package media

data class MediaPeriodId(val periodUid: Any)

data class MediaLoadData(val dataType: Int)

interface MediaEventListener {
    fun onMediaLoadData(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData?)
}
