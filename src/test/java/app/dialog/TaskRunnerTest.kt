/*
 * Exercises TaskRunner, which picks an action by an integer kind for a target object, together
 * with the cancel and dialog-result listeners in the same package. Each test builds the target,
 * calls r(target, kind) and asserts on what changed: dialogs shown or dismissed, cache files
 * trimmed, callbacks fired into the shared got list, activities finished. JUnit makes a new
 * instance per test, so got starts empty each time, and several tests compare its whole content in
 * call order at the end.
 */
package app.dialog

import adapter.ItemsAdapter
import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.Surface
import android.view.View
import android.widget.ListView
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.util.Consumer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.InvalidationTracker
import androidx.window.area.WindowAreaControllerImpl.RearDisplaySessionConsumer
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.WindowLayoutInfo
import androidx.work.CoroutineWorker
import app.scan.ActivityHolder
import camera.PreviewHolder
import cart.QuickAddCallback
import chat.ChatScreenHolder
import com.appsflyer.internal.AFc1zSDK
import com.appsflyer.internal.AFf1bSDK
import com.facebook.FacebookException
import com.facebook.internal.FacebookDialogFragment
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.journeyapps.barcodescanner.CameraPreview
import com.matkit.MatkitApplication
import com.matkit.base.activity.chat.MessageScreenActivity
import com.matkit.base.adapter.ReviewListAdapter
import com.matkit.base.fragment.CommonReviewFragment
import com.matkit.base.fragment.QuickAddToCartBottomSheetFragment
import com.matkit.base.model.ListItem
import com.onesignal.core.internal.permissions.AlertDialogPrepromptForAndroidSettings.Callback
import com.shopify.checkoutsheetkit.CheckoutDialog
import com.uxcam.internals.fl
import events.EventDispatcher
import execution.TaskExecutor
import guard.ErrorGuard
import java.io.File
import java.io.FileFilter
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import messages.ItemEvent
import monitor.MonitorTask
import playback.PlaybackSession
import player.PlayerImpl
import player.SurfaceCallback
import refresh.Refresher
import state.StateSwitch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    /**
     * Shared sink for callback values; several tests compare it whole, in call order.
     */
    val got = mutableListOf<Any?>()
    /**
     * Runs the action chosen by k for target t on the calling thread.
     */
    fun r(t: Any, k: Int) = TaskRunner(t, k).run()
    /**
     * Builds, starts and resumes a MessageScreenActivity with an optional launch intent.
     */
    fun act(i: Intent? = null) = Robolectric.buildActivity(MessageScreenActivity::class.java, i).setup().get()
    fun <F : Fragment> add(a: Activity, f: F) = f.also { a.fragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    /**
     * Advances the main looper clock by ms and runs every task due by then; used for delayed
     * animations and posted cancels.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Makes an empty temp directory with n files of len bytes; file fi gets time 1,000,000 × (n −
     * i), so f0 is newest. With n = 1100, f1099 is oldest at 1,000,000.
     */
    fun dir(n: Int, len: Int) = File.createTempFile("cache", "").let { it.delete(); it.mkdir()
        repeat(n) { i -> File(it, "f$i").apply { writeBytes(ByteArray(len)); setLastModified(1_000_000L * (n - i)) } }; it }
    /**
     * Parks a thread on the cache's condition for up to 5 s. The latch shows the thread holds the
     * lock, and this side can take the lock only after await has released it, so a later signal
     * cannot be missed. The returned function joins and tells whether it was signalled.
     */
    fun waiter(c: FileCache): () -> Boolean { val l = CountDownLatch(1); var w = false
        val t = thread { c.lock.withLock { l.countDown(); w = c.condition.await(5, SECONDS) } }
        l.await(); c.lock.withLock {}; return { t.join(); w } }

    @Test fun dialogAndCheck() {
        // Kind 0 shows the dialog when the flag is true and dismisses it when false.
        val d = Dialog(act()); r(DialogTask(d, true), 0); assertTrue(d.isShowing)
        r(DialogTask(d, false), 0); assertFalse(d.isShowing)
        // Kind 1 reports true for TaskRunner's own class name.
        r(CheckRequest("app.dialog.TaskRunner") { got += it }, 1); assertEquals(listOf(true), got)
    }

    @Test fun trim() {
        val d = dir(1100, 1000); File(d, "buffer").writeText("x")
        // postTrim hands the trim to the given executor, here run inline.
        val c = FileCache(d); val w = waiter(c); c.postTrim { it.run() }
        // The waiter is signalled and the pending flag cleared; 1100 files shrink to 1024 plus
        // buffer, which the trim does not remove.
        assertTrue(w() && !c.trimPending); assertEquals(1025, d.list()!!.size)
        // The 1024 newest files, f0 to f1023, stay; f1024 and older are gone.
        assertTrue(File(d, "f0").exists() && File(d, "f1023").exists() && !File(d, "f1024").exists())
        // Files are taken oldest first, starting with f1099 at time 1,000,000.
        val logs = ShadowLog.getLogsForTag("P").map { it.msg }; assertTrue("[CACHE]   trim considering time=1000000 name=f1099" in logs && "[CACHE]   trim removing f1099" in logs)
        // Of three 600,000-byte files only the newest stays, so the size limit admits one of them
        // but not two.
        val b = dir(3, 600_000); r(FileCache(b), 2); assertArrayEquals(arrayOf("f0"), b.list())
        // A missing directory raises nothing and touches no other files.
        r(FileCache(File(b, "none")), 2); assertTrue(File(b, "f0").exists())
        val e = FileCache(object : File(b.path) { override fun listFiles(f: FileFilter?) = throw SecurityException() })
        // When listing throws SecurityException, kind 2 passes it on but still signals the
        // condition, so waiters are released.
        val we = waiter(e); assertThrows(SecurityException::class.java) { r(e, 2) }; assertTrue(we()); d.deleteRecursively(); b.deleteRecursively()
    }

    @Test fun localJobs() {
        // Kind 3 runs the pending job.
        r(jobs.PendingJob { got += 3 }, 3)
        // request runs the refresh through the inline executor and clears pending.
        val f = Refresher { got += 6 }; f.request { it.run() }; assertFalse(f.pending)
        // Kind 8 switches the state off and reports false to its listener.
        val s = StateSwitch(true) { got += it }; r(s, 8); assertFalse(s.isActive())
        val a = ItemsAdapter(); val l = ListView(act()); l.adapter = a
        // Kinds 10 and 13 both refresh the list, so the attached ListView sees both items.
        a.items += "x"; r(a, 10); a.items += "y"; r(a, 13); assertEquals(2, l.count)
        // Kind 12 sends an ItemEvent with the item to registered listeners.
        val i = ListItem("7"); EventDispatcher.getInstance().register { got += (it as ItemEvent).item }; r(i, 12)
        assertEquals(listOf(3, 6, false, i), got)
    }

    @Test fun monitor() {
        // An Error thrown by a task does not leave the runner; its class is blocked in ErrorGuard
        // instead.
        r(MonitorTask { got += 1 }, 7); r(MonitorTask { throw Error("x") }, 7)
        assertTrue(ErrorGuard.isBlocked(MonitorTask::class.java))
        // Later tasks of a blocked class are skipped, so only the first 1 remains.
        r(MonitorTask { got += 2 }, 7); assertEquals(listOf(1), got)
    }

    @Test fun screens() {
        // The chat id comes from the launch intent; kind 9 sends the typed text to chat c9 and
        // clears the input.
        val m = act(Intent().putExtra("chatId", "c9")); m.messageInput.setText("hi"); r(ChatScreenHolder(m), 9)
        assertEquals("hi", MatkitApplication.instance.getChatMap()["c9"]!!.messages.last().text); assertEquals("", m.messageInput.text.toString())
        // Kind 11 shows a generic error dialog with an OK button.
        r(ReviewListAdapter(m), 11); val ad = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("An error has occurred", shadowOf(ad).message); assertEquals("OK", ad.getButton(-1).text)
        // Kind 14 shows the price container and discount badge; starting the flags at 8 lets the
        // check see which bits it adds.
        val c = add(m, CommonReviewFragment()); c.priceContainer.visibility = View.GONE; c.oldPriceText.paintFlags = 8; r(c, 14)
        // The sum of the two visibilities equals VISIBLE only when both are VISIBLE; the paint
        // flags must contain every bit of 24.
        assertEquals(View.VISIBLE, c.priceContainer.visibility + c.discountBadge.visibility); assertEquals(24, c.oldPriceText.paintFlags and 24)
        val q = add(m, QuickAddToCartBottomSheetFragment()); r(QuickAddCallback(q), 15)
        // Kind 15 colours the status view and fades it: the fade starts after 500 ms and has ended
        // by 1600 ms.
        assertEquals(0xFF9E9E9E.toInt(), (q.statusView.background as ColorDrawable).color)
        assertEquals(500L, q.statusView.animate().startDelay); idle(1600); assertEquals(0f, q.statusView.alpha)
    }

    @Test fun libSteps() {
        // Each step below adds to got in turn; the final assert lists the values in this order.
        r(fl { got += 4 }, 4)
        // Kind 5 resets openedRotation from 9 to 0 while the preview is active.
        val p = CameraPreview(act()).apply { isActive = true; openedRotation = 9 }; r(PreviewHolder(p), 5); got += p.openedRotation
        // Kind 16 hands the current index, 16, to the carousel adapter.
        r(Carousel().apply { currentIndex = 16; progress = .5f; adapter = Carousel.Adapter { got += it } }, 16)
        // With neither flag sent yet, kind 17 dispatches ON_PAUSE and then ON_STOP to observers.
        r(ProcessLifecycleOwner().apply { pauseSent = false; stopSent = false; observers.add { got += it } }, 17)
        // Kind 18 leaves the tracker uninitialized.
        val t = InvalidationTracker(); r(t, 18); got += t.initialized
        r(object : WindowAreaPresentationSessionCallback { override fun onSessionEnded(t: Throwable?) { got += 19 } }, 19)
        // Adds 20 when given a throwable and 21 for null, which tells kinds 20 and 21 apart.
        val sc = object : WindowAreaSessionCallback { override fun onSessionEnded(t: Throwable?) { got += t?.let { 20 } ?: 21 } }
        r(sc, 20); r(RearDisplaySessionConsumer(sc), 21)
        // A layout info with no display features arrives, adding 0.
        r(Consumer<WindowLayoutInfo> { got += it.displayFeatures.size }, 22)
        // With the worker's future cancelled first, kind 23 cancels its job.
        val w = CoroutineWorker(); w.future.cancel(true); r(w, 23); got += w.job.isCancelled
        r(AFc1zSDK { got += 26 }, 26); r(AFf1bSDK { got += 27 }, 27)
        // While scrubbing, kind 28 ends it and tells listeners with the cancelled flag false.
        val b = DefaultTimeBar().apply { scrubbing = true; listeners += DefaultTimeBar.OnScrubListener { _, _, c -> got += c } }; r(b, 28)
        // Kind 99 passes the view's position, 99, to the progress listener.
        r(StyledPlayerControlView { 99L }.apply { progressUpdateListener = StyledPlayerControlView.ProgressUpdateListener { got += it } }, 99)
        assertEquals(listOf(4, 0, 16, "ON_PAUSE", "ON_STOP", false, 19, 20, 21, 0, true, 26, 27, false, 99L), got)
    }

    @Test fun executorAndSurface() {
        // Kind 24 runs the callback on the executor's thread named session-executor, so the latch
        // waits for it.
        val l = CountDownLatch(1); r(PlaybackSession(TaskExecutor()) { got += Thread.currentThread().name; l.countDown() }, 24)
        assertTrue(l.await(5, SECONDS)); assertEquals(listOf("session-executor"), got)
        val v = SphericalGLSurfaceView(); val pl = PlayerImpl(); val g = SurfaceTexture(0); val h = Surface(g)
        // The view's surface is also the player's video output.
        v.surfaceTexture = g; v.surface = h; v.videoSurfaceListeners += SurfaceCallback(pl); pl.setVideoOutput(h); r(v, 25)
        // Kind 25 clears that output, drops the view's texture and surface, and releases the
        // surface.
        assertTrue(pl.videoOutput == null && v.surfaceTexture == null && v.surface == null && !h.isValid)
        // A second call leaves an output the view does not own in place.
        val h2 = Surface(SurfaceTexture(0)); pl.setVideoOutput(h2); r(v, 25); assertSame(h2, pl.videoOutput)
    }

    @Test fun cancel() {
        val a = act(); val o = CancelableDialog(a).apply { show() }
        // Shows a dialog whose cancel listener is a CancelDispatcher for owner and k, cancels it
        // and runs the posted callbacks.
        fun c(owner: Any, k: Int) = Dialog(a).run { setOnCancelListener(CancelDispatcher(owner, k)); show(); cancel(); idle(0) }
        c(o, 0); assertFalse(o.isShowing)
        // Kind 1 finishes the held activity.
        c(ActivityHolder(a), 1); assertTrue(a.isFinishing)
        c(CheckoutDialog { got += 2 }, 2)
        // Kind 5 takes the decline path of the prompt callback.
        c(object : Callback { override fun onAccept() {}; override fun onDecline() { got += 5 } }, 5)
        assertEquals(listOf(2, 5), got)
        // The owner must be of the type kind 0 expects; an activity fails the cast.
        assertThrows(ClassCastException::class.java) { CancelDispatcher(a, 0).onCancel(o) }
    }

    @Test fun dialogResult() {
        // Adds a dialog fragment to a fresh activity and delivers one result through the callback
        // for kind k.
        fun res(k: Int, b: Bundle?, e: FacebookException? = null) = act().also { DialogResultCallback(add(it, FacebookDialogFragment()), k).onDialogResult(b, e) }
        val b = Bundle().apply { putString("k", "v") }
        // An error still finishes the activity, with RESULT_CANCELED and the bundle copied into
        // the result intent.
        var r = res(0, b, FacebookException()); var a = shadowOf(r); assertTrue(r.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, a.resultCode); assertEquals("v", a.resultIntent.getStringExtra("k"))
        // Kind 1 without an error returns RESULT_OK with the same extras.
        a = shadowOf(res(1, b)); assertEquals(Activity.RESULT_OK, a.resultCode); assertEquals("v", a.resultIntent.getStringExtra("k"))
        // A null bundle yields empty extras, and the activity still finishes.
        r = res(1, null); assertTrue(r.isFinishing && shadowOf(r).resultIntent.extras!!.isEmpty)
        // A fragment attached to no activity must not throw.
        DialogResultCallback(FacebookDialogFragment(), 1).onDialogResult(b, null)
    }
}
