/*
 * Exercises TrackLabelFormatter under Robolectric with one test per behaviour, each building it
 * from what that behaviour needs: Resources, a number, an API key, a class loader, or any object
 * passed through tf. Assertions check returned values, effects on views and activities, and thrown
 * messages. Most tests stand alone, but diskCache clears the static DiskCacheWrapper.wrapper first
 * and bugsnag compares every Bugsnag log line, so both depend on shared state.
 */
package app.track

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.*
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import animation.*
import app.res.R
import app.scan.*
import cache.*
import com.bugsnag.android.ConfigInternal
import com.bumptech.glide.request.animation.GlideAnimation
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.*
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import com.matkit.base.activity.*
import com.matkit.base.fragment.CommonUrlFragment
import java.io.File
import javax.inject.Provider
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import reflect.*

@RunWith(RobolectricTestRunner::class)
class TrackLabelFormatterTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun tf(w: Any?) = TrackLabelFormatter(w, 0)
    // setup() runs the activity through create, start and resume, so its views exist before the
    // test uses them.
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    // Fails unless the block throws c, and returns just the message so it can be compared as a
    // string.
    private fun <T : Throwable> err(c: Class<T>, r: () -> Unit) = assertThrows(c) { r() }.message

    @Test fun trackNames() {
        val f = TrackLabelFormatter(app.resources)
        fun n(j: Format) = f.buildTrackName(j)
        // 2500000 bits per second shows as 2.50 Mbps; the 128000 case below rounds to 0.13.
        assertEquals("1280 × 720, 2.50 Mbps", n(Format(sampleMimeType = "video/avc", width = 1280, height = 720, bitrate = 2500000)))
        // Channel counts map 1 to Mono, 2 to Stereo, 6 and 7 both to 5.1, 8 to 7.1, 3 to plain
        // surround, and 0 to the language alone.
        assertEquals(listOf("English, Mono", "English, Stereo", "English, 5.1 surround sound", "English, 5.1 surround sound",
            "English, 7.1 surround sound", "English, Surround sound", "English"),
            listOf(1, 2, 6, 7, 8, 3, 0).map { n(Format(sampleMimeType = "audio/mp4a-latm", language = "en", channelCount = it)) })
        // A region subtag is shown in parentheses, and role flag 8 adds Commentary.
        assertEquals("Portuguese (Brazil), Commentary", n(Format(sampleMimeType = "text/vtt", language = "pt-BR", roleFlags = 8)))
        assertEquals("Main", n(Format(sampleMimeType = "text/vtt", language = "und", label = "Main")))
        assertEquals("Unknown", n(Format()))
        // Although a language is set, the expected name here holds role labels only.
        assertEquals("Alternate, CC", n(Format(codecs = " mp4a.40.2 , avc1.4d401f", language = "en", roleFlags = 0x442)))
        assertEquals("English, Supplementary, 0.13 Mbps", n(Format(codecs = "mp4a.40.2", language = "en", roleFlags = 4, bitrate = 128000)))
        assertEquals("English", n(Format(language = "en", sampleRate = 44100)))
    }

    // A repeated pattern returns the cached instance; after 100 other patterns that entry is gone
    // and the pattern is compiled afresh.
    @Test fun patternCache() {
        val f = TrackLabelFormatter(20); val p = f.getPattern("\\d{3}")
        assertEquals("\\d{3}", p.pattern()); assertSame(p, f.getPattern("\\d{3}"))
        repeat(100) { f.getPattern("x$it") }
        assertNotSame(p, f.getPattern("\\d{3}"))
    }

    @Test fun phone() {
        val f = TrackLabelFormatter(9); val d = PhoneNumberDesc().setNationalNumberPattern("\\d{10}")
        assertTrue(f.matchesRegex("6502530000", d))
        // Matching needs the whole number: an extra digit or a leading letter fails, and a
        // description with no national pattern matches nothing.
        assertFalse(f.matchesRegex("65025300001", d) || f.matchesRegex("x6502530000", d) || f.matchesRegex("1", PhoneNumberDesc()))
    }

    @Test fun diskCache() {
        // Later factories hand back the cache already created, as the assertSame below expects, so
        // this static is cleared first.
        DiskCacheWrapper.wrapper = null
        val c = TrackLabelFormatter(app).createDiskCache()!!
        // 262144000 is 250 × 1024 × 1024 bytes, and the directory exists once the cache is
        // created.
        assertEquals(File(app.cacheDir, "image_manager_disk_cache"), c.directory); assertEquals(262144000, c.maxSize); assertTrue(c.directory.isDirectory)
        assertSame(c, tf(DiskCacheFactory(app, null)).createDiskCache())
        // A plain file occupies the cache directory's path, so creation yields null.
        File(app.cacheDir, "f").writeText(""); assertNull(tf(DiskCacheFactory(app, "f")).createDiskCache())
    }

    @Test fun bugsnag() {
        // An empty key throws; a 32-character hex key is accepted without logging, which the exact
        // log list below relies on.
        assertEquals("No Bugsnag API Key set", err(IllegalArgumentException::class.java) { TrackLabelFormatter("") })
        TrackLabelFormatter("0123456789abcdef0123456789abcdef")
        val f = TrackLabelFormatter("abc"); val c = f.wrapper as ConfigInternal
        // 0 is kept; -1 is refused with a warning and leaves 0 in place; warnInvalidConfig only
        // logs.
        f.setLaunchDurationMillis(0); f.setLaunchDurationMillis(-1); f.warnInvalidConfig("endpoints")
        assertEquals("abc", c.apiKey); assertEquals(0L, c.launchDurationMillis)
        assertEquals(listOf("Invalid configuration. apiKey should be a 32-character hexademical string, got abc",
            "Invalid configuration value detected. Option launchDurationMillis should be a positive long value.Supplied value is -1",
            "Invalid null value supplied to config.endpoints, ignoring"), ShadowLog.getLogsForTag("Bugsnag").map { it.msg })
    }

    @Test fun classFinder() {
        val f = TrackLabelFormatter(javaClass.classLoader!!)
        fun k(p: String, n: String) = f.findKotlinClass(ClassFinderRequest(ClassId(FqName(p), FqName(n))))
        // Map.Entry resolves as a class nested in Map; an unknown name or an empty package gives
        // null.
        assertEquals(ReflectKotlinClass(Map.Entry::class.java), k("java.util", "Map.Entry"))
        assertNull(k("java.util", "Nope")); assertNull(k("", "Map.Entry"))
    }

    @Test fun schedulerConfig() {
        val f = TrackLabelFormatter(18); val c = f.get() as SchedulerConfig
        assertSame(ClockFactory.EVENT_CLOCK.get(), c.clock)
        // The map holds exactly three priorities, each with 86400000 as its second value; only
        // VERY_LOW carries a flag.
        assertEquals(mapOf(Priority.DEFAULT to ConfigValue(30000, 86400000, setOf()), Priority.HIGHEST to ConfigValue(1000, 86400000, setOf()),
            Priority.VERY_LOW to ConfigValue(86400000, 86400000, setOf(Flag.DEVICE_IDLE))), c.values)
        // A provider yielding null leaves the clock unset, so building fails with this message.
        f.wrapper = Provider<Any?> { null }
        assertEquals("missing required property: clock", err(NullPointerException::class.java) { f.get() })
    }

    @Test fun component() {
        val c = tf(app).buildComponent()
        assertTrue(listOf(c.executorProvider, c.backendRegistryProvider, c.packageNameProvider).all { it != null }); assertSame(app, c.contextProvider!!.get())
        val e = c.eventStoreProvider!!; val r = c.transportRuntimeProvider!!
        assertTrue(e.get() is SQLiteDatabase); assertSame(e.get(), e.get()); assertSame(r.get(), r.get())
        // Built from 0 and false, no context is set, so buildComponent throws.
        assertEquals("android.content.Context must be set", err(IllegalStateException::class.java) { TrackLabelFormatter(0, false).buildComponent() })
    }

    @Test fun fields() {
        // Each call appends key=value and a newline in call order, whatever the value's type.
        val f = TrackLabelFormatter(22); f.appendField(1, "a"); f.appendField("x", "b")
        assertEquals("a=1\nb=x\n", f.toString())
    }

    @Test fun scanResult() {
        val a = open(ScanActivity::class.java); val h = ActivityHolder(a)
        val r = ScanResultHolder(ScanFrame(YuvPlane(ByteArray(0), 0, 0), 17, 0), DecodedText("42", "QR_CODE", byteArrayOf(1), null))
        tf(h).barcodeResult(r)
        // The immediate stage pauses the scanner and beeps once, but the activity is not finishing
        // yet.
        assertTrue(h.barcodeView.scannerView.paused); assertEquals(1, h.beepManager.beeps); assertFalse(a.isFinishing)
        // Running the main looper's queue delivers RESULT_OK with the extras and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle()
        val i = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode); assertTrue(a.isFinishing)
        assertEquals(listOf("42", "QR_CODE", null), listOf("SCAN_RESULT", "SCAN_RESULT_FORMAT", "SCAN_RESULT_IMAGE_PATH").map { i.getStringExtra(it) })
        h.beepManager.beepEnabled = false; tf(h).barcodeResult(r); assertEquals(1, h.beepManager.beeps)
    }

    @Test fun visitors() {
        val z = Ref.BooleanRef(); val f = tf(z); val s = object : SourceElement {}
        // Only the Repeatable annotation sets the shared flag, and every call here returns null.
        assertNull(f.visitAnnotation(ClassId(FqName("a"), FqName("B")), s)); assertFalse(z.element)
        assertNull(f.visitAnnotation(ClassId(FqName("java.lang.annotation"), FqName("Repeatable")), s)); assertTrue(z.element)
        assertTrue(f.visitArray(Name("b")) is ArrayValueCollector); assertNull(f.visitArray(Name("a"))); assertNull(f.visitAnnotation(null, null))
    }

    @Test fun supertypes() {
        val a = ClassDescriptor(); val b = ClassDescriptor(); val x = ClassDescriptor()
        val c = ClassDescriptor(listOf(a, b).map { KotlinType(it.typeConstructor) } + KotlinType(TypeConstructor(null, listOf())))
        // Supertype descriptors found in the mapper are replaced (a by x) and others are kept (b).
        // The type with a null descriptor is dropped, and order is preserved.
        assertEquals(listOf(x, b), tf(DescriptorMapper(mapOf(a to x))).getNeighbors(c))
    }

    @Test fun fetcher() {
        val d = IdentifiedModel(3); val f = tf(d)
        // loadData returns the model itself, and getId reads the id on each call, so setting 4
        // shows at once.
        assertSame(d, f.loadData(com.bumptech.glide.Priority.HIGH)); assertEquals("3", f.getId()); d.id = 4; assertEquals("4", f.getId())
    }

    @Test fun fadeIn() {
        val v = View(app); val f = tf(FadeAnimationFactory(200))
        fun va(v: View?) = object : GlideAnimation.ViewAdapter { override fun getView() = v; override fun getCurrentDrawable() = null; override fun setDrawable(d: Drawable?) {} }
        // animate returns false either way; given a view, it also starts an AlphaAnimation lasting
        // the factory's 200 ms.
        assertFalse(f.animate(null, va(v)) || f.animate(null, va(null)))
        assertEquals(200L, (v.animation as AlphaAnimation).duration)
    }

    @Test fun display() {
        val wm = app.getSystemService(WindowManager::class.java); var got: Display? = null
        // register calls the listener with the default display before it returns; the two are
        // compared by their string forms.
        tf(wm).register(object : DisplayHelper.Listener { override fun onDefaultDisplayChanged(display: Display?) { got = display } })
        assertEquals("${wm.defaultDisplay}", "$got")
    }

    @Test fun fullscreen() {
        val a = open(CommonShowcaseUrlActivity::class.java); val tb = View(a).apply { id = R.id.toolbar }
        a.setContentView(FrameLayout(a).apply { id = 1; addView(tb) })
        val fr = CommonUrlFragment(); a.fragmentManager.beginTransaction().add(1, fr).commitNow()
        val f = tf(fr); fr.contentView.setPadding(5, 5, 5, 5)
        f.onFullscreenChanged(true)
        // Entering fullscreen sets both bits of 0x480 on the window, hides the toolbar and keeps
        // the padding. Leaving reverses this and zeroes the top padding.
        assertEquals(0x480, a.window.attributes.flags and 0x480); assertEquals(View.GONE, tb.visibility); assertEquals(5, fr.contentView.paddingTop)
        f.onFullscreenChanged(false)
        assertEquals(0, a.window.attributes.flags and 0x480); assertEquals(View.VISIBLE, tb.visibility); assertEquals(0, fr.contentView.paddingTop)
        assertThrows(NullPointerException::class.java) { tf(CommonUrlFragment()).onFullscreenChanged(true) }
    }

    @Test fun activityResults() {
        val p = open(PreviewConfigActivity::class.java, Intent().putExtra("previewData", "<b>x</b>"))
        // Loading empty data first lets the assertion prove that the cancelled result reloads
        // previewData.
        p.webView.loadData("", null, null)
        TrackLabelFormatter(p, 26).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals("<b>x</b>", shadowOf(p.webView).lastLoadData.data)
        val s = open(ScanActivity::class.java); val f = tf(s)
        f.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null)); assertFalse(s.resultOk)
        f.onActivityResult(ActivityResult(Activity.RESULT_OK, null)); assertTrue(s.resultOk)
    }

    @Test fun reveal() {
        val v = View(app).apply { visibility = View.INVISIBLE }; val d = ViewFader(v); d.fadeOut.start()
        // The invisible view is shown, the running fadeOut is stopped and fadeIn is started; a
        // GONE view is left alone and no fade starts.
        tf(d).revealView()
        assertEquals(View.VISIBLE, v.visibility); assertFalse(d.fadeOut.isStarted); assertTrue(d.fadeIn.isStarted)
        val g = ViewFader(View(app).apply { visibility = View.GONE }); tf(g).revealView()
        assertEquals(View.GONE, g.view.visibility); assertFalse(g.fadeIn.isStarted)
    }
}
