/*
 * Supporting types for barcode scanning: a callback for result points and decoded results, a
 * result that pairs a frame with its text, a scanner view that can be paused, and a beep manager.
 */
package app.scan

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

interface BarcodeCallback {
    fun possibleResultPoints(list: List<Any?>?)
    fun barcodeResult(result: ScanResultHolder)
}

class ScanResultHolder(val frame: ScanFrame, val text: DecodedText)

class ScannerView {
    var paused = false
    fun pause() { paused = true }
}

class DecoratedView(val scannerView: ScannerView = ScannerView())

class BeepManager {
    var beepEnabled = true
    var beeps = 0
    private val tone by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80) }
    /**
     * The tone generator is first built inside runCatching, so a failure to create it or play the
     * tone is swallowed; the beep is counted even then.
     */
    fun playBeep() { beeps++; runCatching { tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150) } }
}

// Scan capture holder: the scanning activity, its view, beep manager and main-thread handler.
class ActivityHolder(val activity: Activity, val hasPreview: Boolean = false) {
    val barcodeView = DecoratedView()
    val beepManager = BeepManager()
    val handler = Handler(Looper.getMainLooper())
    fun reset() { barcodeView.scannerView.pause(); activity.finish() }
}
