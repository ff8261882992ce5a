package G3

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import app.scan.DecodedText
import app.scan.ScanFrame

interface a_2 {
    fun c(list: List<Any?>?)
    fun d(result: b)
}

class b(val frame: ScanFrame, val text: DecodedText)

class ScannerView {
    var paused = false
    fun d() { paused = true }
}

class DecoratedView(val a: ScannerView = ScannerView())

class BeepManager {
    var b = true
    var beeps = 0
    private val tone by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80) }
    fun f() { beeps++; runCatching { tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150) } }
}

// Scan capture holder: the scanning activity, its view, beep manager and main-thread handler.
class j_2(val activity: Activity, val hasPreview: Boolean = false) {
    val b_2 = DecoratedView()
    val i = BeepManager()
    val j = Handler(Looper.getMainLooper())
    fun reset() { b_2.a.d(); activity.finish() }
}
