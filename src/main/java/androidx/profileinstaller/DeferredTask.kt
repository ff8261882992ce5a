/*
 * Packs a deferred call into one Runnable: the constructors store an action code and two untyped
 * arguments, and run() casts those arguments to the types that code expects and then does the
 * matching work. Callers must put arguments of the right classes in the right slots, because run()
 * checks them only through those casts. Some actions just forward both arguments to static helpers
 * of other classes. Others do the work inline: swapping video surfaces, resolving messaging
 * tokens, turning showcase DTOs into realm models, saving loyalty credentials, starting a chat
 * session or showing an info dialog. Several actions end by reporting success or failure to a
 * ServiceCallback.
 */
package androidx.profileinstaller

import analytics.ErrorEventAction
import analytics.StringEventAction

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.View

import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture

import app.res.R

import com.bugsnag.android.SystemBroadcastReceiver
import com.facebook.login.LoginLogger
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.TokenSource
import com.matkit.MatkitApplication
import com.matkit.base.activity.ListLoadedAction
import com.matkit.base.model.CountdownTimer
import com.matkit.base.model.InfoMessage
import com.matkit.base.model.LoyaltyCredentials
import com.matkit.base.model.ServiceRecord
import com.matkit.base.model.Showcase
import com.matkit.base.model.ShowcaseGroup
import com.matkit.base.model.ShowcaseItem
import com.matkit.base.model.ShowcaseItemDetail
import com.matkit.base.model.SyncRecord
import com.matkit.base.service.ChatRequestCallback
import com.matkit.base.service.ChatTokenListener
import com.matkit.base.service.ConfigRepository
import com.matkit.base.service.ConfigRequest
import com.matkit.base.service.ServiceCallback
import com.matkit.base.service.ShowcaseSaveAction
import com.matkit.base.util.ActivityDialogHelper
import com.matkit.base.util.CommonFunctions
import com.matkit.base.util.DialogClickAction
import com.matkit.base.util.MatkitAlertDialogBuilder
import com.matkit.base.util.ModelConverter

import concurrent.FutureResult

import db.RealmStore

import dialog.DialogDismissAction

import io.realm.Realm
import io.realm.RealmList
import io.swagger.client.ApiException
import io.swagger.client.api.ChatEndpointsApi
import io.swagger.client.model.GrowaveLoyaltyInitResponseDTO
import io.swagger.client.model.InitialDataConfigDto
import io.swagger.client.model.LoyaltyLionCredentialDTO
import io.swagger.client.model.PdpRichTextResponseDto
import io.swagger.client.model.ShowcaseDTO
import io.swagger.client.model.SmileCredentialDTO
import io.swagger.client.model.YotpoLoyaltyInitResponseDTO

import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import player.SurfaceCallback
import player.VideoSizeChangedEvent

import results.ResultCallback

import safety.CrashShield

import ui.ProductLoader

import video.VideoEventDispatcher
import video.VideoSize

/**
 * Runnable whose action is selected by [kind]; [first] and [second] carry the arguments of that
 * action.
 */
class DeferredTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {

    /**
     * Builds action 27, which shows an info dialog: the message goes in first and the context in
     * second.
     */
    constructor(context: Context, message: InfoMessage) : this(27, message, context)

    /**
     * Runs on whichever thread executes this Runnable; no branch switches threads itself. A wrong
     * argument type surfaces as a ClassCastException at the cast in the chosen branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every kind outside 0..28 falls through to the last branch, which treats first as a
        // SyncRecord. An unknown action code is therefore not rejected; it fails at the cast, or
        // is saved as a sync record if first happens to fit.
        when (kind) {
            // Kinds 0 through 7 only cast both slots and pass them to the static a of the class
            // named in the branch. The cast types show which object each of these kinds expects in
            // first and in second.
            0 -> ProfileInstallerInitializer.a(first as ProfileInstallerInitializer?, second as Context?)
            1 -> `MultiInstanceInvalidationClient$callback$1`.a(first as MultiInstanceInvalidationClient?, second as Array<String?>?)
            // For this kind and kind 6 the object of the named class sits in second, not first.
            // Swapping the slots when building the task fails at the cast.
            2 -> TransactionExecutor.a(first as Runnable?, second as TransactionExecutor?)
            3 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                first as ExtensionEmbeddingBackend.SplitListenerWrapper?,
                second as MutableList<SplitInfo?>?
            )
            4 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper?,
                second as WindowLayoutInfo?
            )
            5 -> WorkerWrapper.a(first as WorkerWrapper?, second as FutureResult<*>?)
            6 -> ConstraintTracker.a(first as MutableList<*>?, second as ConstraintTracker<*>?)
            7 -> WorkForegroundRunnable.a(first as WorkForegroundRunnable?, second as SettableFuture<*>?)
            8 -> {
                // The new size is stored on the player before the listener event is sent, so a
                // listener that reads videoSize while handling the event already sees the size it
                // was given.
                val dispatcher = first as VideoEventDispatcher
                val impl = dispatcher.listener.player
                val videoSize = second as VideoSize
                impl.videoSize = videoSize
                impl.listeners.sendEvent(25, VideoSizeChangedEvent(videoSize))
            }

            9 -> {
                val dispatcher = first as VideoEventDispatcher
                val collector = dispatcher.listener.player.analyticsCollector
                // The event time is generated once and passed both to sendEvent and into the
                // action, so both carry the same timestamp.
                val eventTime = collector.generateEventTime()
                // A null decoder name is accepted, because the cast is nullable.
                val decoderName = second as String?
                collector.sendEvent(eventTime, 1019, StringEventAction(eventTime, decoderName, 24))
            }

            10 -> {
                val dispatcher = first as VideoEventDispatcher
                val collector = dispatcher.listener.player.analyticsCollector
                // Same shape as kind 9: one event time is shared by sendEvent and the action. A
                // null exception in second passes the nullable cast.
                val eventTime = collector.generateEventTime()
                collector.sendEvent(eventTime, 1030, ErrorEventAction(eventTime, second as Exception?, 8))
            }

            // Passing false to jobFinished tells the platform that the job needs no reschedule.
            // second must be the JobParameters this service received for that job.
            11 -> (first as JobInfoSchedulerService).jobFinished(second as JobParameters?, false)
            12 -> {
                val view = first as SphericalGLSurfaceView
                val oldTexture = view.surfaceTexture
                val oldSurface = view.surface
                val texture = second as SurfaceTexture
                // A new Surface is built on the incoming texture, and both are stored on the view
                // before any player is told. This keeps the view's fields and each player's output
                // in agreement.
                val surface = Surface(texture)
                view.surfaceTexture = texture
                view.surface = surface
                // Each listener's player is pointed at the new surface. A CopyOnWriteArrayList is
                // iterated over a snapshot, so listeners added or removed meanwhile do not break
                // the loop.
                for (surfaceCallback in view.videoSurfaceListeners as CopyOnWriteArrayList<SurfaceCallback>) {
                    surfaceCallback.player.setVideoOutput(surface)
                }

                // The old texture and surface are released only after every player has moved to
                // the new surface. Releasing them first would leave players drawing into a
                // released surface. On the first swap both old values are null, and nothing is
                // released.
                if (oldTexture != null) {
                    oldTexture.release()
                }

                if (oldSurface != null) {
                    oldSurface.release()
                }
            }

            13 -> {
                val loginLogger = first as LoginLogger
                val bundle = second as Bundle
                // If CrashShield has flagged LoginLogger, the heartbeat is skipped silently.
                // Otherwise any Throwable from logging goes to CrashShield instead of being
                // rethrown, so logging failures never escape run().
                if (!CrashShield.isCrashing(LoginLogger::class.java)) {
                    try {
                        loginLogger.logger.logEventImplicitly(bundle, "fb_mobile_login_heartbeat")
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(LoginLogger::class.java, e)
                    }
                }
            }

            // The Intent may be null and is passed on unchanged.
            14 -> (first as SystemBroadcastReceiver).onReceive(second as Intent?)
            15 -> {
                val source = second as TaskCompletionSource<Any?>
                val messaging = first as FirebaseMessaging

                // A failure from blockingGetToken() completes the task with that exception, so waiters are always
                // released. Only Exception is caught; an Error still propagates and leaves the
                // task incomplete.
                try {
                    source.setResult(messaging.blockingGetToken())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }

            16 -> {
                val source = second as TaskCompletionSource<Any?>
                val tokenSource = first as TokenSource

                try {
                    // Same pattern as action 15: the task always gets either the result of getToken()
                    // or the Exception it threw.
                    source.setResult(tokenSource.getToken())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }

            17 -> {
                // The rich text content becomes the only element of the result array and is always
                // reported as success. In this kind the callback sits in first, unlike the
                // credential kinds further down.
                val values = arrayOf<Any?>((second as PdpRichTextResponseDto).getContent())
                (first as ServiceCallback).onComplete(values, true)
            }

            18 -> {
                // results starts empty and goes to ListLoadedAction together with the loader and
                // the callback. This branch itself never fills it.
                val results = RealmList<Any>()
                val loader = first as ProductLoader
                val size = loader.getSource().getProductIds().size
                val callback = second as ResultCallback
                // With no product ids the query is skipped and the callback gets null for both
                // arguments at once. For example, an empty id list yields onResult(null, null)
                // without touching the store.
                if (size > 0) {
                    val ids = ModelConverter.toRealmList(loader.getSource().getProductIds())
                    Realm.getDefaultInstance()
                    RealmStore.queryList(ListLoadedAction(loader, results, callback, 2), ids)
                } else {
                    callback.onResult(null, null)
                }
            }

            // Caches the showcase JSON, stores the showcases as realm models and collects countdown timers.
            19 -> {
                val repository = (first as ConfigRequest).repository
                val gson = ConfigRepository.getGson()
                // The preferences write happens before the null and empty checks, so even a null
                // or empty list overwrites multiShowcaseJson. apply() writes to disk
                // asynchronously.
                val editor = repository.preferences.edit()
                val list = second as List<ShowcaseDTO>?
                editor.putString("multiShowcaseJson", gson.toJson(list)).apply()
                // Only a non-null, non-empty list is converted. Otherwise the else branch passes
                // an empty showcase list to replaceShowcases.
                if (list != null && list.size > 0) {
                    val showcases = RealmList<Showcase>()
                    for (dto in list) {
                        val showcase = Showcase()
                        showcase.id = dto.getId()
                        showcase.type = dto.getType().toString()
                        // Boolean flags default to false when the DTO leaves them null. The same
                        // rule holds for the item and detail flags below.
                        showcase.enabled = if (dto.getEnabled() != null) dto.getEnabled() else false
                        if (dto.getVisible() != null) {
                            showcase.visible = dto.getVisible()
                        } else {
                            showcase.visible = false
                        }

                        // Groups keep only their ids. A null group list leaves showcase.groups
                        // untouched.
                        if (dto.getGroups() != null) {
                            val groupList = dto.getGroups()
                            val groups: RealmList<ShowcaseGroup>?
                            if (groupList == null) {
                                groups = null
                            } else {
                                groups = RealmList()
                                for (group in groupList) {
                                    val showcaseGroup = ShowcaseGroup()
                                    showcaseGroup.id = group.getId()
                                    groups.add(showcaseGroup)
                                }
                            }

                            showcase.groups = groups
                        }

                        // Items are converted in DTO order, and each records the id of its parent
                        // showcase.
                        if (dto.getItems() != null) {
                            val items = RealmList<ShowcaseItem>()
                            for (itemDto in dto.getItems()) {
                                val showcaseId = showcase.id
                                val item = ShowcaseItem()
                                item.id = itemDto.getId()
                                item.showcaseId = showcaseId
                                // Optional text and date fields are copied only when present, so
                                // absent ones keep the defaults of ShowcaseItem.
                                if (itemDto.getTitle() != null) {
                                    item.title = itemDto.getTitle()
                                }

                                if (itemDto.getStartDate() != null) {
                                    item.startDate = itemDto.getStartDate().toDate()
                                }

                                if (itemDto.getName() != null) {
                                    item.name = itemDto.getName()
                                }

                                if (itemDto.getDescription() != null) {
                                    item.description = itemDto.getDescription()
                                }

                                if (itemDto.getOrder() != null) {
                                    // order is stored as text, because prefixing an empty string
                                    // turns the value into its string form. For example, an order
                                    // of 3 becomes "3".
                                    item.order = "" + itemDto.getOrder()
                                }

                                if (itemDto.getType() != null) {
                                    val type = itemDto.getType()
                                    if (type != null) {
                                        item.type = type.toString()
                                    } else {
                                        item.type = ""
                                    }
                                }

                                if (itemDto.getEndDate() != null) {
                                    item.endDate = itemDto.getEndDate().toDate()
                                }

                                // Each detail DTO becomes a ShowcaseItemDetail, copied field by
                                // field under the same rule that absent values keep their
                                // defaults.
                                if (itemDto.getDetails() != null) {
                                    val detailList = itemDto.getDetails()
                                    val details = RealmList<ShowcaseItemDetail>()
                                    for (detailDto in detailList) {
                                        val detail = ShowcaseItemDetail()
                                        detail.id = detailDto.getId()
                                        if (detailDto.getImage() != null) {
                                            detail.image = ModelConverter.toImage(detailDto.getImage())
                                        }

                                        if (detailDto.getTitle() != null) {
                                            detail.title = detailDto.getTitle()
                                        }

                                        if (detailDto.getSubtitle() != null) {
                                            detail.subtitle = detailDto.getSubtitle()
                                        }

                                        if (detailDto.getCategoryId() != null) {
                                            // Category ids pass through
                                            // CommonFunctions.normalizeId before they are stored,
                                            // here and for the item category id further down.
                                            detail.categoryId = CommonFunctions.normalizeId(detailDto.getCategoryId())
                                        }

                                        if (detailDto.getType() != null) {
                                            val type = detailDto.getType()
                                            if (type != null) {
                                                detail.type = type.toString()
                                            } else {
                                                detail.type = ""
                                            }
                                        }

                                        if (detailDto.getLink() != null) {
                                            detail.link = detailDto.getLink()
                                        }

                                        detail.showTitle = if (detailDto.getShowTitle() != null) detailDto.getShowTitle() else false
                                        // layout is set only when its string form is non-empty, so
                                        // an empty layout keeps the detail's default.
                                        if (detailDto.getLayout() != null && !TextUtils.isEmpty(detailDto.getLayout().toString())) {
                                            detail.layout = detailDto.getLayout().toString()
                                        }

                                        detail.discountCode = detailDto.getDiscountCode()
                                        detail.discountTarget = detailDto.getDiscountTarget()
                                        // A DISCOUNT detail that has both a code and a target puts
                                        // the code into the application-wide discountCodes map,
                                        // keyed by target. The first code seen for a target wins:
                                        // targets T and T with codes A then B leave T mapped to A.
                                        // The map is created on first use and is not cleared here.
                                        if (!TextUtils.isEmpty(detail.getType()) && detail.getType().equals("DISCOUNT")) {
                                            val application = MatkitApplication.instance
                                            val code = detail.discountCode
                                            val target = detail.discountTarget
                                            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(target)) {
                                                if (application.discountCodes == null) {
                                                    application.discountCodes = HashMap()
                                                }

                                                if (!application.discountCodes.containsKey(target)) {
                                                    application.discountCodes.put(target, code)
                                                }
                                            }
                                        }

                                        detail.showPrice = if (detailDto.getShowPrice() != null) detailDto.getShowPrice() else false
                                        // TextUtils.isEmpty treats null and an empty string alike,
                                        // so either one yields a column count of "1".
                                        detail.columnCount = if (!TextUtils.isEmpty(detailDto.getColumnCount())) detailDto.getColumnCount() else "1"
                                        if (detailDto.getTextColor() != null) {
                                            detail.textColor = detailDto.getTextColor()
                                        }

                                        if (detailDto.getBackgroundColor() != null) {
                                            detail.backgroundColor = detailDto.getBackgroundColor()
                                        }

                                        if (detailDto.getButtonText() != null) {
                                            detail.buttonText = detailDto.getButtonText()
                                        }

                                        if (detailDto.getButtonColor() != null) {
                                            detail.buttonColor = detailDto.getButtonColor()
                                        }

                                        if (detailDto.getFontName() != null) {
                                            detail.fontName = detailDto.getFontName()
                                        }

                                        if (detailDto.getFontSize() != null) {
                                            detail.fontSize = detailDto.getFontSize()
                                        }

                                        details.add(detail)
                                    }

                                    item.details = details
                                }

                                // Items bound to a category get placeholder product entries.
                                if (itemDto.getType() != null && !itemDto.getType().getValue().equals("TITLE")
                                    && !TextUtils.isEmpty(itemDto.getCategoryId())
                                ) {
                                    // These placeholders replace any details built above for this
                                    // item. Their count comes from productCount, and null gives
                                    // none. For example, productCount 4 yields four PRODUCT
                                    // entries, each with a null category id.
                                    val placeholders = RealmList<ShowcaseItemDetail>()
                                    for (i in 0 until (itemDto.getProductCount() ?: 0)) {
                                        val placeholder = ShowcaseItemDetail()
                                        // Each placeholder id is built from the item id and the
                                        // current time in milliseconds.
                                        placeholder.id = itemDto.getId() + System.currentTimeMillis()
                                        placeholder.categoryId = null
                                        placeholder.type = "PRODUCT"
                                        placeholders.add(placeholder)
                                    }

                                    item.details = placeholders
                                }

                                if (itemDto.getLink() != null) {
                                    item.link = itemDto.getLink()
                                }

                                if (itemDto.getTarget() != null) {
                                    item.target = itemDto.getTarget()
                                }

                                if (itemDto.getSubtitle() != null) {
                                    item.subtitle = itemDto.getSubtitle()
                                }

                                if (itemDto.getButtonText() != null) {
                                    item.buttonText = itemDto.getButtonText()
                                }

                                // Style fields are stored through toString() and fall back to an
                                // empty string when absent. Readers therefore get "" rather than
                                // null for textAlignment, titleSize, layout and textColor.
                                if (itemDto.getTextAlignment() != null) {
                                    item.textAlignment = itemDto.getTextAlignment().toString()
                                } else {
                                    item.textAlignment = ""
                                }

                                // An image is stored only when its URL is non-empty.
                                if (itemDto.getImage() != null && !TextUtils.isEmpty(itemDto.getImage().getUrl())) {
                                    item.image = ModelConverter.toImage(itemDto.getImage())
                                }

                                item.showTitle = if (itemDto.getShowTitle() != null) itemDto.getShowTitle() else false
                                if (itemDto.getTitleSize() != null) {
                                    item.titleSize = itemDto.getTitleSize().toString()
                                } else {
                                    item.titleSize = ""
                                }

                                if (itemDto.getLayout() != null) {
                                    item.layout = itemDto.getLayout().toString()
                                } else {
                                    item.layout = ""
                                }

                                if (itemDto.getTextColor() != null) {
                                    item.textColor = itemDto.getTextColor().toString()
                                } else {
                                    item.textColor = ""
                                }

                                // Unlike the style fields above, imageRatio and titlePosition fall
                                // back to null.
                                item.imageRatio = if (itemDto.getImageRatio() != null) itemDto.getImageRatio().getValue() else null
                                item.titlePosition = if (itemDto.getTitlePosition() != null) itemDto.getTitlePosition().getValue() else null
                                if (!TextUtils.isEmpty(itemDto.getBackgroundColor())) {
                                    item.backgroundColor = itemDto.getBackgroundColor()
                                }

                                item.autoPlay = if (itemDto.getAutoPlay() != null) itemDto.getAutoPlay() else false
                                if (!TextUtils.isEmpty(itemDto.getCategoryId())) {
                                    item.categoryId = CommonFunctions.normalizeId(itemDto.getCategoryId())
                                }

                                if (!TextUtils.isEmpty(itemDto.getFont())) {
                                    item.font = itemDto.getFont()
                                }

                                if (itemDto.getFullWidth() != null) {
                                    item.fullWidth = itemDto.getFullWidth()
                                } else {
                                    item.fullWidth = false
                                }

                                if (itemDto.getProductCount() != null) {
                                    item.productCount = itemDto.getProductCount()
                                }

                                item.showPrice = if (itemDto.getShowPrice() != null) itemDto.getShowPrice() else false
                                // The timer color and the countdown end date come only from the
                                // first detail. Later details are ignored for these two fields.
                                if (itemDto.getDetails() != null && itemDto.getDetails().size > 0
                                    && itemDto.getDetails().get(0).getTimerColor() != null
                                ) {
                                    item.timerColor = itemDto.getDetails().get(0).getTimerColor()
                                }

                                if (itemDto.getDetails() != null && itemDto.getDetails().size > 0
                                    && itemDto.getDetails().get(0).getEndDate() != null
                                ) {
                                    item.countdownEndDate = itemDto.getDetails().get(0).getEndDate().toString()
                                }

                                if (itemDto.getHeight() != null) {
                                    item.height = itemDto.getHeight().toString()
                                }

                                if (itemDto.getMargin() != null) {
                                    item.margin = itemDto.getMargin().toString()
                                }

                                if (itemDto.getCornerRadius() != null) {
                                    item.cornerRadius = itemDto.getCornerRadius()
                                }

                                if (itemDto.getShowLabels() != null) {
                                    item.showLabels = itemDto.getShowLabels()
                                }

                                items.add(item)
                            }

                            showcase.items = items
                        }

                        // Style colors are stored as strings, and only when both the style and the
                        // color are present.
                        if (dto.getStyle() != null && dto.getStyle().getBackground() != null) {
                            showcase.background = dto.getStyle().getBackground().toString()
                        }

                        if (dto.getStyle() != null && dto.getStyle().getForeground() != null) {
                            showcase.foreground = dto.getStyle().getForeground().toString()
                        }

                        showcases.add(showcase)
                    }

                    // A second pass over the DTOs collects countdown timers into the
                    // application-wide countdownTimers list. A showcase without items, or an item
                    // without details, is skipped through continue.
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val items = iterator.next().getItems() ?: continue
                        for (itemDto in items) {
                            if (itemDto.getType() != null && itemDto.getType().toString().equals("SHOWCASE_COUNTDOWNTIMER")) {
                                val details = itemDto.getDetails() ?: continue
                                for (detailDto in details) {
                                    // One timer is added for each CATEGORY detail of an active
                                    // countdown item. Every such timer takes its end date and
                                    // color from the item's first detail, and only categoryId
                                    // comes from the current detail. For example, an item with
                                    // three details, two of them CATEGORY, adds two timers with
                                    // the same end date and color but different category ids.
                                    if (detailDto.getType() != null && detailDto.getType().toString().equals("CATEGORY")
                                        && itemDto.isTimerActive() && itemDto.getDetails() != null
                                    ) {
                                        val application = MatkitApplication.instance
                                        // When the first detail has no end date or no color, the
                                        // fixed fallback values written here are used instead.
                                        val endDate = if (itemDto.getDetails().get(0).getEndDate() != null)
                                            itemDto.getDetails().get(0).getEndDate().toString()
                                        else
                                            "2020-01-15T18:23:00.707+03:00"
                                        val color = if (itemDto.getDetails().get(0).getTimerColor() != null)
                                            itemDto.getDetails().get(0).getTimerColor()
                                        else
                                            "#404040"
                                        val categoryId = CommonFunctions.normalizeId(detailDto.getCategoryId())
                                        val showLabels = if (itemDto.getShowLabels() != null) itemDto.getShowLabels() else false
                                        val timer = CountdownTimer()
                                        timer.endDate = endDate
                                        timer.color = color
                                        timer.categoryId = categoryId
                                        timer.showLabels = showLabels
                                        // The list is created on first use and is only appended to
                                        // here, so timers from earlier runs stay alongside the new
                                        // ones.
                                        if (application.countdownTimers == null) {
                                            application.countdownTimers = ArrayList()
                                        }

                                        application.countdownTimers.add(timer)
                                    }
                                }
                            }
                        }
                    }

                    // All converted showcases go to replaceShowcases in one call with
                    // ShowcaseSaveAction variant 0. The empty path below uses variant 1.
                    Realm.getDefaultInstance()
                    RealmStore.replaceShowcases(showcases, ShowcaseSaveAction(repository, 0))
                } else {
                    val showcases = RealmList<Showcase>()
                    Realm.getDefaultInstance()
                    RealmStore.replaceShowcases(showcases, ShowcaseSaveAction(repository, 1))
                }
            }

            20 -> {
                val dto = first as YotpoLoyaltyInitResponseDTO?
                val callback = second as ServiceCallback
                // Success needs a non-null DTO with a non-empty access key. The credentials are
                // saved before the callback runs, and the callback receives the key as its only
                // value. Every other case reports failure with an empty array.
                if (dto != null && !TextUtils.isEmpty(dto.getAccessKey())) {
                    val credentials = LoyaltyCredentials()
                    credentials.accessKey = dto.getAccessKey()
                    RealmStore.saveLoyaltyCredentials(credentials)
                    callback.onComplete(arrayOf<Any?>(dto.getAccessKey()), true)
                } else {
                    callback.onComplete(arrayOf<Any?>(), false)
                }
            }

            // The DTO may be null and reaches the repository unchanged.
            21 -> (first as ConfigRequest).repository.applyInitialData(second as InitialDataConfigDto?)
            22 -> {
                val dto = first as GrowaveLoyaltyInitResponseDTO?
                val callback = second as ServiceCallback
                // Same flow as kind 20, except that the user id is stored along with the key.
                if (dto != null && !TextUtils.isEmpty(dto.getAccessKey())) {
                    val credentials = LoyaltyCredentials()
                    credentials.accessKey = dto.getAccessKey()
                    credentials.userId = dto.getUserId()
                    RealmStore.saveLoyaltyCredentials(credentials)
                    callback.onComplete(arrayOf<Any?>(dto.getAccessKey()), true)
                } else {
                    callback.onComplete(arrayOf<Any?>(), false)
                }
            }

            23 -> {
                val dto = first as SmileCredentialDTO?
                val callback = second as ServiceCallback
                // Same flow as kind 20, storing only the access key.
                if (dto != null && !TextUtils.isEmpty(dto.getAccessKey())) {
                    val credentials = LoyaltyCredentials()
                    credentials.accessKey = dto.getAccessKey()
                    RealmStore.saveLoyaltyCredentials(credentials)
                    callback.onComplete(arrayOf<Any?>(dto.getAccessKey()), true)
                } else {
                    callback.onComplete(arrayOf<Any?>(), false)
                }
            }

            24 -> {
                val dto = first as LoyaltyLionCredentialDTO?
                val callback = second as ServiceCallback
                // Unlike the other credential kinds, success here also stores the secret and
                // reports an empty array, so the caller gets no key back through the callback.
                if (dto != null && !TextUtils.isEmpty(dto.getAccessKey())) {
                    val credentials = LoyaltyCredentials()
                    credentials.accessKey = dto.getAccessKey()
                    credentials.secret = dto.getSecret()
                    RealmStore.saveLoyaltyCredentials(credentials)
                    callback.onComplete(arrayOf<Any?>(), true)
                } else {
                    callback.onComplete(arrayOf<Any?>(), false)
                }
            }

            25 -> {
                val helper = first as ActivityDialogHelper
                // The dialog opens on the helper's activity with second as its text.
                // DialogClickAction variant 0 wraps the helper for the click handling.
                CommonFunctions.showDialog(helper.activity, DialogClickAction(helper, 0), second as String?)
            }

            26 -> {
                val token = first as String?
                val listener = second as ChatTokenListener?

                try {
                    // A null or empty token ends this branch: nothing is sent and the listener is
                    // never called.
                    if (!TextUtils.isEmpty(token)) {
                        val customer = RealmStore.getCustomer(Realm.getDefaultInstance())
                        val apiClient = MatkitApplication.instance.apiClient
                        val api = ChatEndpointsApi(apiClient)
                        // A new random request id is added as a default header on the shared API
                        // client, and the token is set on that same client. The same id is also
                        // handed to ChatRequestCallback.
                        val requestId = UUID.randomUUID().toString()
                        apiClient.addDefaultHeader("x-shopney-request-id", requestId)
                        apiClient.setAccessToken(token)
                        val chatUserId: String?
                        if (MatkitApplication.instance.anonymousMode) {
                            chatUserId = null
                        } else {
                            chatUserId = CommonFunctions.getChatUserId()
                        }

                        // Chat starts when the user id is null, when an email is stored, or when
                        // the user is logged in. A known user id with no stored email and no login
                        // sends nothing, and the listener is not called.
                        if (chatUserId == null || !TextUtils.isEmpty(MatkitApplication.instance.preferences.getString("email", ""))
                            || CommonFunctions.isLoggedIn()
                        ) {
                            // The email comes from the stored customer when one exists, otherwise
                            // from the email preference, which defaults to an empty string.
                            api.initChatAsync(
                                chatUserId,
                                if (customer == null) MatkitApplication.instance.preferences.getString("email", "") else customer.getEmail(),
                                ChatRequestCallback(chatUserId, requestId, listener)
                            )
                        }
                    }
                } catch (e: ApiException) {
                    // Only ApiException is caught and printed. Any other exception propagates out
                    // of run().
                    e.printStackTrace()
                }
            }

            27 -> {
                val context = second as Context
                // Title and button text are uppercased with the default locale, so the result
                // depends on the device language; in a Turkish locale, for example, i uppercases
                // to İ.
                val title = context.getString(R.string.alert_title_info).uppercase(Locale.getDefault())
                // The !! makes a null InfoMessage throw NullPointerException before any dialog is
                // built.
                val message = (first as InfoMessage?)!!.getMessage()
                val icon = R.drawable.alert_info
                val builder = MatkitAlertDialogBuilder(context, title, message, icon)
                // The confirm button is styled and made visible only after show(). Its click
                // listener is DialogDismissAction variant 1, bound to this builder.
                builder.show()
                builder.getConfirmButton().setText(context.getString(R.string.button_title_ok).uppercase(Locale.getDefault()))
                builder.getConfirmButton().setBackgroundColor(context.getResources().getColor(R.color.alert_info))
                builder.getConfirmButton().setOnClickListener(DialogDismissAction(builder, 1))
                builder.getConfirmButton().setVisibility(View.VISIBLE)
            }

            28 -> {
                val record = first as ServiceRecord?
                val values = arrayOf<Any?>(record)
                // The record, which may be null, is saved first and then returned as the only
                // value with success true. This branch never reports failure.
                RealmStore.saveServiceRecord(record)
                (second as ServiceCallback).onComplete(values, true)
            }

            else -> {
                val record = first as SyncRecord?
                val values = arrayOf<Any?>(record)
                // Same save-then-report sequence as kind 28, but for a SyncRecord and its own
                // store method.
                RealmStore.saveSyncRecord(record)
                (second as ServiceCallback).onComplete(values, true)
            }
        }

    }
}
