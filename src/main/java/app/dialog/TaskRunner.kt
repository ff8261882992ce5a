/*
 * Bundles many unrelated posted actions into one Runnable: the constructor takes a target object
 * and an integer kind, and run() casts the target to the type that kind expects before performing
 * one action on it. A mismatched pair fails with a ClassCastException only when run() executes,
 * not at construction, so each caller must pair a kind with its matching target type. Kinds 0 to
 * 28 each have their own branch, and any other value updates a StyledPlayerControlView's progress.
 * The runner keeps no state of its own, so posting the same instance again repeats the same
 * action.
 */
package app.dialog

import adapter.EntriesAdapter
import adapter.ItemsAdapter
import android.graphics.Paint
import android.view.View
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.util.Consumer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.InvalidationTracker
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0
import androidx.work.CoroutineWorker
import app.res.R
import camera.PreviewHolder
import cart.QuickAddCallback
import chat.ChatScreenHolder
import com.appsflyer.internal.AFa1dSDK
import com.appsflyer.internal.AFc1zSDK
import com.appsflyer.internal.AFf1bSDK
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.journeyapps.barcodescanner.CameraPreview
import com.matkit.base.adapter.ReviewListAdapter
import com.matkit.base.fragment.CommonReviewFragment
import com.matkit.base.fragment.QuickAddToCartBottomSheetFragment
import com.matkit.base.model.ListItem
import com.matkit.base.util.AlertDialogHelper
import com.uxcam.internals.dg
import com.uxcam.internals.fl
import diagnostics.Logging
import events.EventDispatcher
import guard.ErrorGuard
import java.util.Locale
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArrayList
import jobs.PendingJob
import kotlin.concurrent.withLock
import logging.LogCategory
import messages.ItemEvent
import monitor.MonitorTask
import playback.PlaybackSession
import refresh.RefreshTrigger
import state.StateSwitch
import tasks.TaskDispatcher
import video.SurfaceListener

// Runs one of several posted actions on [target]; [kind] selects the action.
class TaskRunner(
    val target: Any,
    val kind: Int,
) : Runnable {
    // Case 18 calls Room's module-internal onAutoCloseCallback.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> DialogTask.execute(target as DialogTask)
            // Queries Checker with the request's subject and passes the answer straight to the
            // request's callback, on whichever thread runs this task.
            1 -> run { val request: CheckRequest = target as CheckRequest; val available = Checker.check(request.subject); request.callback.onResult(available) }
            // Trims the cache directory until it holds at most 1048576 bytes and 1024 files,
            // then wakes up threads waiting on the cache's condition.
            2 -> run { val o: FileCache = target as FileCache; val condition = o.condition; o.lock.withLock { o.trimPending = false; Unit }; try {
                // trimPending is cleared under the lock before any file work starts, and the
                // finally block signals waiters even if listing or deleting throws.
                val type = LogCategory.CACHE
                Logging.log(type, "P", "trim started")
                // The heap orders entries by CacheEntry's natural ordering, so each heap.remove()
                // below takes whichever remaining entry compares smallest.
                val heap = PriorityQueue<CacheEntry>()
                var total = 0L
                var count = 0L
                // File.listFiles returns null when the directory cannot be listed; then nothing is
                // counted and the removal loop does not run.
                o.directory.listFiles(FileFilters.cacheFiles)?.forEach { file -> val entry = CacheEntry(file); heap.add(entry); Logging.log(type, "P", "  trim considering time=" + entry.timestamp + " name=" + file.name); total += file.length(); count += 1 }
                // With 1030 files holding 900000 bytes, the size limit holds but the count does
                // not, so six entries are removed to reach 1024. Each file's length is subtracted
                // before delete(), because a deleted file reports length 0.
                while (total > 1048576 || count > 1024) { val toRemove = heap.remove().file; Logging.log(type, "P", "  trim removing " + toRemove.name); total -= toRemove.length(); count -= 1; toRemove.delete() }
            } finally { o.lock.withLock { condition.signalAll() } } }
            3 -> run { val o: PendingJob = target as PendingJob; o.perform() }
            4 -> dg.b(target as fl)
            5 -> CameraPreview.a((target as PreviewHolder).preview)
            // Clears pending before calling refresh(), so any change refresh() makes to pending is
            // kept.
            6 -> run { val o: RefreshTrigger = target as RefreshTrigger; val refresher = o.refresher; refresher.pending = false; refresher.refresh() }
            // When ErrorGuard blocks MonitorTask the work is skipped. Otherwise any Throwable from
            // process() goes to ErrorGuard.report instead of propagating to the running thread.
            7 -> run { val o: MonitorTask = target as MonitorTask; if (!ErrorGuard.isBlocked(MonitorTask::class.java)) { try { o.process() } catch (t: Throwable) { ErrorGuard.report(MonitorTask::class.java, t) } } }
            8 -> (target as StateSwitch).setActive(false)
            // The input text is read when the task runs, so the message holds whatever the field
            // contains then, not what it held when the task was posted.
            9 -> run { val o: ChatScreenHolder = target as ChatScreenHolder; val activity = o.screen; activity.sendMessage(activity.recipient, activity.messageInput.text.toString(), activity.metadata) }
            10 -> (target as ItemsAdapter).notifyDataSetChanged()
            // Shows a generic error alert built from the adapter's context, with the OK label
            // upper-cased in the device's default locale.
            11 -> { val f = target as ReviewListAdapter; AlertDialogHelper(f.context).showAlert(f.context.getString(R.string.ann_error_has_occured), f.context.getString(R.string.button_title_ok).uppercase(Locale.getDefault()), null) }
            // Wraps the list item in a new ItemEvent and posts it through the shared
            // EventDispatcher instance.
            12 -> EventDispatcher.getInstance().post(ItemEvent(target as ListItem))
            13 -> (target as EntriesAdapter).notifyDataSetChanged()
            // The strike-through flag is OR-ed in so existing paint flags stay set.
            14 -> run { val o: CommonReviewFragment = target as CommonReviewFragment; o.priceContainer.visibility = View.VISIBLE; o.oldPriceText.setPaintFlags(o.oldPriceText.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG); o.discountBadge.visibility = View.VISIBLE }
            // getContext()!! throws if the fragment has no context by the time this runs. The gray
            // background is applied at once, and the fade-out starts after a 500 ms delay.
            15 -> run { val o: QuickAddToCartBottomSheetFragment = (target as QuickAddCallback).fragment; o.statusView.setBackgroundColor(o.getContext()!!.getResources().getColor(R.color.base_gray_color)); YoYo.with(Techniques.FadeOut).delay(500L).playOn(o.statusView) }
            16 -> Carousel.a(target as Carousel)
            17 -> ProcessLifecycleOwner.a(target as ProcessLifecycleOwner)
            18 -> (target as InvalidationTracker).onAutoCloseCallback()
            19 -> WindowAreaControllerImpl.b(target as WindowAreaPresentationSessionCallback)
            20 -> WindowAreaControllerImpl.a(target as WindowAreaSessionCallback)
            21 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b(target as WindowAreaControllerImpl.RearDisplaySessionConsumer)
            22 -> ExtensionWindowBackendApi0.a(target as Consumer<*>)
            23 -> CoroutineWorker.a(target as CoroutineWorker)
            // The session work is not done here: the session is wrapped in a TaskDispatcher of
            // kind 16 and handed to the session's own executor.
            24 -> run { val o: PlaybackSession = target as PlaybackSession; val task = TaskDispatcher(o, 16); o.executor.execute(task) }
            // Player output surfaces are detached only when a surface exists, and before that
            // surface is released. Both fields are then set to null, so a later run finds nothing
            // to release.
            25 -> run { val o: SphericalGLSurfaceView = target as SphericalGLSurfaceView; val surface = o.surface; if (surface != null) { (o.videoSurfaceListeners as CopyOnWriteArrayList<SurfaceListener>).forEach { it.player.setOutputSurface(null) } }; o.surfaceTexture?.release(); surface?.release(); o.surfaceTexture = null; o.surface = null }
            26 -> AFa1dSDK.a(target as AFc1zSDK)
            27 -> AFf1bSDK.a(target as AFf1bSDK)
            // Any kind outside 0 to 28, including negative values, falls through to the
            // StyledPlayerControlView branch below.
            28 -> (target as DefaultTimeBar).stopScrubbing(false)
            else -> (target as StyledPlayerControlView).updateProgress()
        }
    }
}
