/*
 * Robolectric tests that run DeferredTask with an integer selector, a target and an argument, then
 * check the effects: files, preferences, Realm objects, dialogs, futures and listener lists. The
 * Realm tables touched are emptied before each test. got keeps the latest ServiceCallback result
 * as the list of values paired with the success flag. Selectors are grouped by area: library
 * internals, video, services, products, showcases, loyalty, dialogs, chat and records.
 */
package androidx.profileinstaller

import analytics.*
import android.app.job.JobService
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.ColorDrawable
import android.os.*
import android.view.*
import android.widget.Button
import androidx.room.*
import androidx.window.embedding.*
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend.*
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.*
import androidx.work.impl.utils.*
import androidx.work.impl.utils.futures.*
import app.res.R
import com.bugsnag.android.SystemBroadcastReceiver
import com.facebook.login.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*
import com.google.android.exoplayer2.video.spherical.*
import com.google.android.gms.tasks.*
import com.google.firebase.messaging.*
import com.matkit.MatkitApplication
import com.matkit.base.activity.BasketActivity
import com.matkit.base.model.*
import com.matkit.base.service.*
import com.matkit.base.util.ActivityDialogHelper
import concurrent.FutureResult
import io.realm.Realm
import io.swagger.client.ChatBackend
import io.swagger.client.model.*
import io.swagger.client.model.ShowcaseItemDTO.TypeEnum.*
import org.joda.time.DateTime
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import player.*
import safety.CrashShield
import ui.*
import video.*
import java.io.File
import java.util.concurrent.Callable

/**
 * Runs on Robolectric's simulated Android runtime; posted main-looper work waits for idle().
 */
@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    /**
     * A getter, so each use reads the application class's instance again.
     */
    val app get() = MatkitApplication.instance
    /**
     * Default Realm used for setup, seeding and the all() reads.
     */
    val realm = Realm.getDefaultInstance()
    var got: Any? = null
    /**
     * Pairs the values as a list with the flag; for example, value k1 with success gives (list of
     * k1) to true.
     */
    val cb = ServiceCallback { v, ok -> got = v.toList() to ok }
    /**
     * Runs the task directly on the test thread; anything it posts to the main looper needs
     * idle().
     */
    fun r(a: Int, b: Any?, x: Any?) = DeferredTask(a, b, x).run()
    /**
     * Drains the main looper, so posted clicks and callbacks run before the asserts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Snapshot of every stored object of type T; reified, so the class is known at runtime.
     */
    inline fun <reified T> all() = realm.where(T::class.java).findAll().toList()
    /**
     * The latest alert dialog Robolectric recorded.
     */
    fun dlg() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Empties every Realm table these tests touch, so single() and count checks start from
     * nothing.
     */
    @Before fun clean() = realm.executeTransaction { r -> listOf(Product::class, LoyaltyCredentials::class, ServiceRecord::class,
        SyncRecord::class, Showcase::class, Customer::class).forEach { r.delete(it.java) } }

    /**
     * Selectors 0 to 7: profile-installer stamp, table invalidation, transaction executor, window
     * callbacks, constraint listeners and futures.
     */
    @Test fun androidx() {
        r(0, ProfileInstallerInitializer(), app)
        // Selector 0 must write the package's lastUpdateTime as text to the stamp file.
        assertEquals("${app.packageManager.getPackageInfo(app.packageName, 0).lastUpdateTime}",
            File(app.filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat").readText())
        val t = InvalidationTracker(); val seen = ArrayList<Any?>()
        t.observers += InvalidationTracker.Observer { seen.add(it) }
        // Selector 1 must give the observers the table names as one set, as the first seen entry
        // shows.
        r(1, MultiInstanceInvalidationClient(t), arrayOf("cart", "product"))
        // execute only enqueues, so queued work runs only when an entry of q is run by hand.
        val q = ArrayList<Runnable>(); val te = TransactionExecutor { q += it }
        te.execute {}; te.execute { seen += "next" }
        r(2, Runnable { seen += "step" }, te); q.last().run()
        val split = listOf(SplitInfo()); r(3, ExtensionEmbeddingBackend.SplitListenerWrapper { seen.add(it) }, split)
        val info = WindowLayoutInfo(); r(4, WindowLayoutChangeCallbackWrapper { seen += it }, info)
        r(6, listOf(ConstraintTracker.Listener<Any?> { seen += it }), ConstraintTracker(true))
        // One entry per selector, in call order; selector 6's listener receives true, the value
        // the tracker was built with.
        assertEquals(listOf(setOf("cart", "product"), "step", "next", split, info, true), seen)
        // The worker's future is cancelled first; selector 5 must pass that cancellation on to f.
        val w = WorkerWrapper(); w.resultFuture.cancel(true); val f = FutureResult<Any>()
        r(5, w, f); assertTrue(f.isCancelled)
        // Selector 7 must complete the settable future with the supplier's value.
        val sf = SettableFuture<Any?>(); r(7, WorkForegroundRunnable({ "fg" }), sf); assertEquals("fg", sf.get())
    }

    /**
     * Selectors 8 to 10 and 12: video size, decoder release, codec error, and a new texture on the
     * spherical view.
     */
    @Test fun video() {
        val p = PlayerImpl(); val d = VideoEventDispatcher(playback.PlayerComponentListener(p)); val seen = ArrayList<Any?>()
        // Records the player's stored size when notified, so the size must be set before listeners
        // are told.
        p.listeners.listeners += object : PlayerListener { override fun onVideoSizeChanged(s: VideoSize) { seen += p.videoSize } }
        p.analyticsCollector.listeners += object : AnalyticsListener {
            override fun onVideoDecoderReleased(t: EventTime, n: String?) { seen.add(listOf(t, n)) }
            override fun onVideoCodecError(t: EventTime, e: Exception?) { seen.add(listOf(t, e)) }
        }
        val size = VideoSize(4, 3); val e = Exception()
        r(8, d, size); r(9, d, "dec"); r(10, d, e)
        // Decoder release and codec error each carry the collector's event time at their own fixed
        // index in eventTimes.
        val ts = p.analyticsCollector.eventTimes; assertEquals(listOf(size, listOf(ts[1019], "dec"), listOf(ts[1030], e)), seen)
        // The view starts with an old surface; installing a new texture must replace that surface.
        val v = SphericalGLSurfaceView(); val old = Surface(SurfaceTexture(1)); v.surfaceTexture = SurfaceTexture(2); v.surface = old
        val p2 = PlayerImpl(); val valid = ArrayList<Boolean>()
        // The second listener checks whether the old surface is still valid at the moment its
        // player is read.
        v.videoSurfaceListeners += SurfaceCallback(p); v.videoSurfaceListeners += object : SurfaceCallback(p2) { override val player get() = p2.also { valid += old.isValid } }
        val tex = SurfaceTexture(3); r(12, v, tex)
        // Selector 12 must keep the texture and point both players at the new, valid surface.
        assertTrue(v.surfaceTexture === tex && p.videoOutput === v.surface && p2.videoOutput === v.surface && v.surface!!.isValid)
        // The single check saw the old surface valid, so it is released only after the listeners
        // were told.
        assertEquals(listOf(true), valid); assertFalse(old.isValid)
    }

    /**
     * Selectors 11 and 13 to 17: job finish, login heartbeat, broadcast breadcrumbs, token tasks
     * and rich text.
     */
    @Test fun services() {
        val svc = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // Selector 11 must finish the job without asking for a reschedule.
        r(11, svc, null); val sh = shadowOf(svc as JobService); assertTrue(sh.isJobFinished && !sh.isRescheduleNeeded)
        val u = LoginLogger(); val bu = Bundle(); r(13, u, bu)
        // Selector 13 logs one heartbeat event that carries the same bundle.
        assertEquals(listOf("fb_mobile_login_heartbeat" to bu), u.logger.events)
        // A logger that throws an Error must flag LoginLogger in CrashShield instead of letting
        // the error escape r.
        r(13, LoginLogger(object : LoginEventLogger() { override fun logEventImplicitly(p: Bundle, n: String) = throw Error() }), bu)
        assertTrue(CrashShield.isCrashing(LoginLogger::class.java))
        // Once flagged, the class is skipped even with a working logger, so the event count stays
        // at 1.
        r(13, u, bu); assertEquals(1, u.logger.events.size)
        // Selector 14 must record the intent's action as a breadcrumb.
        val h = SystemBroadcastReceiver(); r(14, h, Intent("ping")); assertEquals(listOf("ping"), h.breadcrumbs)
        val e = Exception(); val s = List(4) { TaskCompletionSource<Any?>() }
        r(15, FirebaseMessaging(Callable { "tok" }), s[0]); r(15, FirebaseMessaging(Callable<String> { throw e }), s[1])
        r(16, TokenSource { 7 }, s[2]); r(16, TokenSource { throw e }, s[3])
        // Selectors 15 and 16 must complete each source with the value, or fail it with the thrown
        // exception.
        assertEquals(listOf("tok", e, 7, e), s.map { it.task.result ?: it.task.exception })
        // Selector 17 passes the rich text as the single value, with success true.
        r(17, cb, PdpRichTextResponseDto("<p>")); assertEquals(listOf("<p>") to true, got)
    }

    @Test fun products() {
        realm.executeTransaction { r -> listOf("p1", "p2", "p3").forEach { r.copyToRealmOrUpdate(Product(it)) } }
        val res = ArrayList<Any?>(); val rc = ResultCallback { v, ok -> res.addAll(listOf(v.flatMap { it as List<*> }.map { (it as Product).id }, ok)) }
        // Results follow the requested order, p3 before p1, not the order in storage.
        r(18, ProductLoader(ProductSource(listOf("p3", "p1"))), rc)
        // An empty id list still reports success, with no products.
        r(18, ProductLoader(ProductSource(listOf())), rc)
        assertEquals(listOf(listOf("p3", "p1"), true, listOf<Any>(), true), res)
    }

    /**
     * Builds a detail with a type and an optional category, then applies the extra settings.
     */
    fun det(t: String, cat: String? = null, f: ShowcaseItemDetailDTO.() -> Unit = {}) =
        ShowcaseItemDetailDTO().apply { type = t; categoryId = cat; f() }
    fun item(i: String, t: ShowcaseItemDTO.TypeEnum, vararg d: ShowcaseItemDetailDTO, f: ShowcaseItemDTO.() -> Unit = {}) =
        ShowcaseItemDTO().apply { id = i; type = t; details = d.toList(); f() }

    /**
     * Selectors 19 and 21: a showcase config saved to Realm and preferences, then the initial
     * data.
     */
    @Test fun showcases() {
        val req = ConfigRequest(); val pr = app.preferences; val end = DateTime(2030, 1, 1, 0, 0)
        val dto = ShowcaseDTO().apply { id = "s1"; type = "HOME"; items = listOf(
            item("i1", SHOWCASE_COUNTDOWNTIMER, det("CATEGORY", "gid://x/Collection/7"), det("BANNER"), det("CATEGORY", "8")) { timerActive = true },
            item("i2", SHOWCASE_COUNTDOWNTIMER, det("CATEGORY", "5") { timerColor = "#fff"; endDate = end }) { timerActive = true },
            item("i4", BANNER, det("DISCOUNT") { discountCode = "A"; discountTarget = "T" }, det("DISCOUNT") { discountCode = "B"; discountTarget = "T" }),
            item("i5", PRODUCT_LIST, det("BANNER")) { categoryId = "gid://c/9"; productCount = 2 },
            item("i6", PRODUCT_LIST, det("BANNER")) { categoryId = "3" }) }
        // Selector 19 must store the raw JSON, one Showcase with its items, discount codes,
        // countdown timers and a count.
        r(19, req, listOf(dto))
        assertTrue(pr.getString("multiShowcaseJson", "")!!.startsWith("[{\"id\":\"s1\""))
        val sc = all<Showcase>().single(); val its = sc.items!!
        // The showcase keeps type HOME and comes back disabled; the five item DTOs yield six
        // stored items, each tagged s1.
        assertEquals(listOf("HOME", false) + List(6) { "s1" }, listOf(sc.type, sc.enabled, sc.id) + its.map { it.showcaseId })
        assertEquals(listOf("9", "PRODUCT", "PRODUCT"), listOf(its[3].categoryId) + its[3].details!!.map { it.type } + its[4].details!!)
        // Of two DISCOUNT details with the same target, the expected map keeps A, the first one.
        assertEquals(mapOf("T" to "A"), app.discountCodes)
        val fb = "2020-01-15T18:23:00.707+03:00"
        assertEquals(listOf(listOf("7", fb, "#404040"), listOf("8", fb, "#404040"), listOf("5", "$end", "#fff")),
            app.countdownTimers.map { listOf(it.categoryId, it.endDate, it.color) })
        // One showcase DTO gives a count of 1.
        assertEquals(1, pr.getInt("showcaseCount", -1))
        // An empty list must clear stored showcases and write a count of 0 and an empty JSON
        // array.
        r(19, req, listOf<ShowcaseDTO>())
        assertTrue(all<Showcase>().isEmpty()); assertEquals(0, pr.getInt("showcaseCount", -1))
        assertEquals("[]", pr.getString("multiShowcaseJson", ""))
        val d = InitialDataConfigDto(); r(21, req, d)
        // Selector 21 must keep the same DTO object on the request's repository and store its
        // JSON.
        assertSame(d, req.repository.initialData); assertEquals("{}", pr.getString("initialDataJson", ""))
    }

    /**
     * Selectors 20 and 22 to 24 save loyalty credentials from four response types.
     */
    @Test fun loyalty() {
        val n = listOf<Any>()
        // Runs a selector with the shared callback, then checks the callback result and the single
        // stored credential row, or its absence.
        fun chk(a: Int, d: Any?, v: List<Any?>, ok: Boolean, sv: List<String?>?) {
            r(a, d, cb); assertEquals(v to ok, got)
            assertEquals(sv, all<LoyaltyCredentials>().singleOrNull()?.run { listOf(accessKey, secret, userId) })
        }
        // A null response, or one without a usable key, reports failure and leaves the table
        // empty.
        chk(20, null, n, false, null); chk(22, GrowaveLoyaltyInitResponseDTO("", "u"), n, false, null)
        chk(23, SmileCredentialDTO(), n, false, null); chk(24, LoyaltyLionCredentialDTO("", "s"), n, false, null)
        // Each valid response replaces the stored row; the callback gets the key, except for the
        // last type, which reports success with no values.
        chk(20, YotpoLoyaltyInitResponseDTO("k1"), listOf("k1"), true, listOf("k1", null, null))
        chk(22, GrowaveLoyaltyInitResponseDTO("k2", "u"), listOf("k2"), true, listOf("k2", null, "u"))
        chk(23, SmileCredentialDTO("k3"), listOf("k3"), true, listOf("k3", null, null))
        chk(24, LoyaltyLionCredentialDTO("k4", "s"), n, true, listOf("k4", "s", null))
    }

    /**
     * Selectors 25 and 27, plus the two-argument DeferredTask: a message alert, an info dialog and
     * a null target.
     */
    @Test fun dialogs() {
        val act = Robolectric.buildActivity(BasketActivity::class.java).setup().get()
        r(25, ActivityDialogHelper(act), "Hi")
        // Button -1 is the positive button; clicking it and draining the looper must dismiss the
        // dialog.
        assertEquals("Hi", shadowOf(dlg()).message); dlg().getButton(-1).performClick(); idle(); assertFalse(dlg().isShowing)
        // The two-argument constructor shows an info dialog titled INFO with the note as its
        // message.
        DeferredTask(act, InfoMessage("note")).run(); val sd = shadowOf(dlg())
        assertEquals(listOf("INFO", "note"), listOf(sd.title, sd.message))
        val b = (sd.view as ViewGroup).getChildAt(0) as Button
        // The custom view's first child must be a visible OK button filled with the info color.
        assertEquals(listOf("OK", View.VISIBLE, act.getColor(R.color.alert_info)),
            listOf(b.text, b.visibility, (b.background as ColorDrawable).color))
        b.performClick(); assertFalse(dlg().isShowing)
        // Selector 27 with a null target throws NullPointerException.
        assertThrows(NullPointerException::class.java) { r(27, null, act) }
    }

    /**
     * Selector 26 starts a chat for a token and reports the chat id and success through the
     * listener.
     */
    @Test fun chat() {
        ChatBackend.clear(); val res = ArrayList<Any?>(); val l = ChatTokenListener { id, ok -> res += id; res += ok }
        val api = app.apiClient; val p = app.preferences.edit(); val h = api.defaultHeaders; fun go(t: String) { r(26, t, l); idle() }
        // A blank token adds no default header.
        go(""); assertTrue(h.isEmpty())
        // A token adds one default header and becomes the client's access token.
        go("t1"); val rid = h.values.single(); assertEquals("t1", api.getAccessToken())
        // Once an email is saved, the header value changes.
        p.putString("email", "a@b.c").commit(); go("t2"); assertNotEquals(rid, h.values.single())
        // With a stored customer and a saved access token, the chat carries that customer's id.
        realm.executeTransaction { it.copyToRealmOrUpdate(Customer("c9", "c@d.e")) }; p.putString("accessToken", "x").commit(); go("t3")
        // Anonymous mode drops the customer id but keeps the email, as the last expected chat
        // shows.
        app.anonymousMode = true; go("t4")
        assertEquals(listOf("chat-1", true, "chat-2", true, "chat-3", true), res)
        // The last chat must be sent with the client's current default headers.
        val cs = ChatBackend.chats.values; assertEquals(h, cs.last().headers)
        assertEquals(listOf(null to "a@b.c", "c9" to "c@d.e", null to "c@d.e"), cs.map { it.userId to it.email })
    }

    /**
     * Selector 28 saves a ServiceRecord and selector 99 a SyncRecord; each then calls back.
     */
    @Test fun records() {
        val seen = ArrayList<Any?>(); val sc = ServiceCallback { v, ok -> seen.addAll(listOf(v.toList(), ok, all<ServiceRecord>() + all<SyncRecord>())) }
        val a = ServiceRecord("s"); val b = SyncRecord("y"); r(28, a, sc); r(99, b, sc)
        // Each callback sees its saved record, success, and every record stored so far, in that
        // order.
        assertEquals(listOf(listOf(a), true, listOf(a), listOf(b), true, listOf(a, b)), seen)
        // Selector -1 with a ServiceRecord throws ClassCastException.
        assertThrows(ClassCastException::class.java) { r(-1, a, sc) }
    }
}
