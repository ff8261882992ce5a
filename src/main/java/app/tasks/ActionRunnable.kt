/*
 * Runs one of many deferred callbacks, chosen by the integer kind, against three untyped values
 * fixed when the object was built. The secondary constructors map their parameters onto firstArg,
 * secondArg and thirdArg in different orders, so a caller must use the overload whose parameter
 * order matches the kind it passes. run() casts each value to the type its branch expects and then
 * forwards to media listeners, analytics collectors, dialogs, activities, login handlers,
 * storefront query results or the startup loader. Nothing is shared between runs except those
 * three fields, so an instance can be run more than once with the same inputs.
 */
package app.tasks

import analytics.AnalyticsCollector
import analytics.EventTime
import analytics.FormatChangeEvent

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View

import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.utils.futures.SettableFuture

import app.res.R

import callbacks.DialogMessageCallback
import callbacks.ErrorMessageCallback
import callbacks.ShippingSelectionCallback

import collect.ReadOnlyArrayList
import collect.ReadOnlyList
import collect.ReadOnlyListBuilder

import com.appsflyer.internal.AFa1dSDK
import com.appsflyer.internal.AFc1wSDK
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.FacebookServiceException
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.EnhancedIntentService
import com.matkit.MatkitApplication
import com.matkit.base.activity.CommonChooseLanguageAndCurrencyActivity
import com.matkit.base.activity.CommonLoginActivity
import com.matkit.base.activity.CommonShowcaseUrlActivity
import com.matkit.base.activity.DetailTabDescriptionActivity
import com.matkit.base.activity.ShowcaseUrlCallback
import com.matkit.base.adapter.CommonBasketAdapter
import com.matkit.base.adapter.CommonMultiStoreListAdapter
import com.matkit.base.adapter.NotificationAdapter
import com.matkit.base.model.AppSettings
import com.matkit.base.model.MenuItem
import com.matkit.base.model.Product
import com.matkit.base.model.StorePage
import com.matkit.base.service.BasketSyncCallback
import com.matkit.base.service.CartCreateCallback
import com.matkit.base.service.CollectionSaveCallback
import com.matkit.base.service.ConfigCallback
import com.matkit.base.service.CustomerLoginCallback
import com.matkit.base.service.LoaderStepCallback
import com.matkit.base.service.ResultCallback
import com.matkit.base.service.ServiceResponse
import com.matkit.base.service.StartupLoader
import com.matkit.base.service.StorefrontService
import com.matkit.base.util.CommonFunctions
import com.matkit.base.util.CompletionCallback
import com.matkit.base.util.ModelConverter
import com.onesignal.core.internal.application.impl.ApplicationService

import debug.DebugLog

import decoder.DecoderReuseInfo

import dialogs.AlertHelper

import dispatch.DispatchTarget

import graphclient.QueryCall

import graphql.GraphResponse

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmQuery
import io.realm.RealmResults
import io.swagger.client.ApiException

import java.io.Serializable
import java.util.Date

import kotlin.jvm.internal.Ref

import listeners.ForwardingEventListener

import logging.Logger

import media.MediaEventListener
import media.MediaLoadData
import media.MediaPeriodId

import org.json.JSONException
import org.json.JSONObject
import org.matomo.sdk.extra.InstallReferrerReceiver

import playback.MediaFormat
import playback.PlayerAnalyticsBinding
import playback.PlayerComponentListener
import playback.PlayerEventRelay
import playback.PlayerImpl
import playback.PlayerState

import queries.CustomerQueryDefinition
import queries.QueryFactory

import queue.PeriodQueueTracker

import storage.RealmStore

import storefront.Country
import storefront.Customer
import storefront.CustomerAccessToken
import storefront.CustomerAccessTokenCreatePayload
import storefront.CustomerUserError
import storefront.Localization
import storefront.Mutation
import storefront.MutationQuery
import storefront.Node
import storefront.Page
import storefront.QueryFailure
import storefront.QueryResponse
import storefront.QueryResult
import storefront.QueryRoot
import storefront.QueryRootQuery
import storefront.QuerySuccess
import storefront.ShopCollection

import tracking.TrackingPreferences

import video.VideoEventDispatcher

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the three objects it was created with.
 */
class ActionRunnable private constructor(
        @JvmField val kind: Int,
        @JvmField val firstArg: Any?,
        @JvmField val secondArg: Any?,
        @JvmField val thirdArg: Any?
) : Runnable {
    /**
     * Takes the values in the order second, third, first, then kind. Kotlin picks this overload
     * over the all-Any one when the first value is a String and the third is Serializable.
     */
    constructor(second: Any?, third: Serializable?, first: String?, kind: Int): this(kind,
            firstArg = first,
            secondArg = second,
            thirdArg = third
    )

    /**
     * Always builds kind 25, the product share action, with the share text first, the context
     * second and the product third.
     */
    constructor(first: String?, third: Product?, second: Context?): this(25,
            firstArg = first,
            secondArg = second,
            thirdArg = third
    )

    /**
     * Same mapping as the overload above but with untyped values: the first parameter becomes
     * secondArg and the second becomes firstArg, so callers must not assume positional order.
     */
    constructor(second: Any?, first: Any?, third: Any?, kind: Int): this(kind,
            firstArg = first,
            secondArg = second,
            thirdArg = third
    )

    /**
     * Always builds kind 11, keeping the three values in their natural positions.
     */
    constructor(firstArg: AFa1dSDK?, secondArg: Context?, thirdArg: Intent?): this(11,
            firstArg = firstArg,
            secondArg = secondArg,
            thirdArg = thirdArg
    )

    /**
     * Dispatches on kind; each branch casts the fields to the types that kind was built with, so a
     * kind paired with the wrong values fails with ClassCastException at the first non-null cast.
     */
    override fun run() {
        // Kinds 0 through 28 have their own branches, and every other value, including negatives,
        // falls through to the media error path at the end.
        when (kind) {
            0 -> {
                // Stores the install referrer extras, then releases the pending broadcast.
                val editor: SharedPreferences.Editor =
                        TrackingPreferences.getInstance((secondArg as Context).applicationContext).preferences.edit()
                // One-element array so the referrer can be handed to the debug print as its
                // argument list.
                val logArgs = arrayOfNulls<Any>(1)
                val referrer = firstArg as String?
                logArgs[0] = referrer
                // apply() writes asynchronously; the editor call is queued before the pending
                // broadcast is finished below.
                editor.putString("referrer.extras", referrer).apply()
                // The receiver's tag is set before the referrer is printed.
                Logger.tag(InstallReferrerReceiver.TAG)
                // The pending result is finished after the write is queued, so the broadcast is
                // only released once the referrer has been handed to preferences.
                DebugLog.print(logArgs)
                (thirdArg as BroadcastReceiver.PendingResult).finish()
            }
            1 -> {
                // The target supplies the window index and period id that go with the load data in
                // thirdArg.
                val target = secondArg as DispatchTarget
                val windowIndex = target.windowIndex
                val mediaPeriodId = target.mediaPeriodId
                (firstArg as MediaEventListener).onMediaLoadData(windowIndex, mediaPeriodId, thirdArg as MediaLoadData?)
            }
            2 -> {
                // Opens product detail for a basket row and records the view before navigating.
                val adapter = secondArg as CommonBasketAdapter
                // GONE removes the progress view from layout rather than only hiding it.
                adapter.progressView.visibility = View.GONE
                // The caller's array is reused and its first slot overwritten, so the detail
                // screen gets this product as entry 0 and position 0 points at it.
                val productIds = thirdArg as Array<String?>
                val productId = firstArg as String?
                productIds[0] = productId
                // Looks the product up in the default Realm by id; a missing id yields whatever
                // findProduct returns for no match.
                val product = RealmStore.findProduct(Realm.getDefaultInstance(), productId)
                com.google.crypto.tink.internal.j_2.q()
                com.google.crypto.tink.internal.j_2.L(product, "cart")
                // The second argument to getActivityClass is passed as true here and in kind 3.
                val activityClass = CommonFunctions.getActivityClass("productDetail", true)
                val context = adapter.context
                val intent = Intent(context, activityClass)
                intent.putExtra("productId", productId)
                intent.putExtra("productIdList", productIds)
                intent.putExtra("position", 0)
                context.startActivity(intent)
            }
            3 -> {
                // Dismisses the notification dialog before leaving for the product screen.
                val dialog: Dialog = secondArg as AlertDialog
                dialog.dismiss()
                val activityClass = CommonFunctions.getActivityClass("productDetail", true)
                val adapter = firstArg as NotificationAdapter
                val context = adapter.context
                val intent = Intent(context, activityClass)
                // Builds a fresh one-element id list from the value held in the ObjectRef, which
                // Kotlin uses to box a captured mutable local; unlike kind 2 no position extra is
                // added.
                val productIds = arrayOfNulls<String>(1)
                productIds[0] = (thirdArg as Ref.ObjectRef<*>).element as String?
                intent.putExtra("productId", productIds[0])
                intent.putExtra("productIdList", productIds)
                // The context is read from the adapter at start time, so the adapter must still
                // hold a usable context.
                adapter.context.startActivity(intent)
                dialog.hide()
            }
            4 -> {
                // firstArg and thirdArg go to AlertHelper.show in that order, on the activity of
                // the fragment the callback holds.
                AlertHelper.show((secondArg as ErrorMessageCallback).fragment.activity, firstArg as String?, thirdArg as String?, 0)
            }
            // The first element of the holder array becomes the field text, then the choice dialog
            // in thirdArg is closed.
            5 -> {
                (secondArg as ShippingSelectionCallback).fragment.selectedValueText
                        .setText((firstArg as Array<*>)[0] as String?)
                (thirdArg as androidx.appcompat.app.AlertDialog).dismiss()
            }
            6 -> {
                // Same call shape as kind 4 but reached through a DialogMessageCallback's
                // fragment.
                AlertHelper.show((secondArg as DialogMessageCallback).fragment.activity, firstArg as String?, thirdArg as String?, 0)
            }
            7 -> {
                // The array form of the third value goes here; kind 8 passes a List instead.
                QueryInterceptorDatabase.r(secondArg as QueryInterceptorDatabase, firstArg as String?, thirdArg as Array<Any?>?)
            }
            8 -> {
                // List form of the call made by kind 7.
                QueryInterceptorDatabase.c(secondArg as QueryInterceptorDatabase, firstArg as String?, thirdArg as List<Any?>?)
            }
            9 -> {
                // Values are passed in the order secondArg, firstArg, thirdArg.
                WorkerUpdater.b(secondArg as SettableFuture<*>?, firstArg as WorkManagerImpl?, thirdArg as WorkRequest?)
            }
            10 -> {
                // Walks from the dispatcher to its listener, the player and the player's analytics
                // collector.
                val dispatcher = secondArg as VideoEventDispatcher
                val listener: PlayerComponentListener = dispatcher.listener
                val player: PlayerImpl = listener.player
                val collector: AnalyticsCollector = player.analyticsCollector
                // A reading event time is created first and reused both as the send time and
                // inside the event.
                val eventTime: EventTime = collector.createReadingEventTime()
                // The event carries the new format from firstArg and the decoder reuse info from
                // thirdArg.
                collector.sendEvent(eventTime, 1017,
                        FormatChangeEvent(eventTime, firstArg as MediaFormat?, thirdArg as DecoderReuseInfo?))
            }
            11 -> {
                // All three values are passed in their stored order.
                AFa1dSDK.f(firstArg as AFa1dSDK?, secondArg as Context?, thirdArg as Intent?)
            }
            12 -> {
                // Values are passed in the order secondArg, thirdArg, firstArg.
                AFc1wSDK.a(secondArg as AFc1wSDK?, thirdArg as Throwable?, firstArg as String?)
            }
            13 -> {
                // Finishes a custom tab login by exchanging the code held in the bundle.
                val handler = secondArg as CustomTabLoginMethodHandler
                val request = firstArg as LoginClient.Request
                val bundle = thirdArg as Bundle
                try {
                    // If the exchange throws a FacebookException, onComplete is called with a null
                    // bundle and the exception instead of the bundle; other exception types
                    // propagate out of run().
                    handler.processCodeExchange(request, bundle)
                    handler.onComplete(request, bundle, null)
                } catch (e: FacebookException) {
                    handler.onComplete(request, null, e)
                }
            }
            14 -> {
                // Native app variant of kind 13, reporting through result handlers instead of
                // onComplete.
                val handler = secondArg as NativeAppLoginMethodHandler
                val request = firstArg as LoginClient.Request
                val bundle = thirdArg as Bundle
                try {
                    handler.processCodeExchange(request, bundle)
                    handler.handleResultOk(request, bundle)
                } catch (e: FacebookServiceException) {
                    val requestError: FacebookRequestError = e.requestError
                    handler.handleResultError(request, requestError.errorType, requestError.errorMessage, requestError.errorCode.toString())
                } catch (e: FacebookException) {
                    // Any other FacebookException reports only its message, with null type and
                    // code.
                    handler.handleResultError(request, null, e.message, null)
                }
            }
            15 -> {
                // Handles the intent on the service and then completes the task.
                val intent = firstArg as Intent?
                val taskCompletionSource = thirdArg as TaskCompletionSource<Any?>
                val service = secondArg as EnhancedIntentService
                try {
                    service.handleIntent(intent)
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }
            16 -> {
                // Replaces the store list after the loading dialog closes while keeping the user's
                // selection.
                val activity = secondArg as CommonChooseLanguageAndCurrencyActivity
                (firstArg as AlertDialog).dismiss()
                // The selection is saved only the first time, so later refreshes restore the
                // choice made before the first reload.
                if (activity.savedSelection == null) {
                    activity.savedSelection = (activity.storeRecyclerView.adapter as CommonMultiStoreListAdapter).selectedItem
                }
                val adapter = activity.storeRecyclerView.adapter as CommonMultiStoreListAdapter
                // The new items come from the first slot of the holder array in thirdArg.
                adapter.items = (thirdArg as Array<*>)[0] as List<Nothing>
                adapter.notifyDataSetChanged()
                adapter.selectedItem = activity.savedSelection
                adapter.notifyDataSetChanged()
            }
            17 -> {
                (secondArg as CommonLoginActivity).showMessage(firstArg as String?, thirdArg as String?)
            }
            18 -> {
                // The message and title are both read before the mode check; only web view mode
                // treats an empty message specially.
                val activity: CommonShowcaseUrlActivity = (secondArg as ShowcaseUrlCallback).activity
                val webViewMode = activity.isWebViewMode
                val message = firstArg as String?
                val title = thirdArg as String?
                if (webViewMode) {
                    // Without a message the title text is shown on its own.
                    if (TextUtils.isEmpty(message)) {
                        AlertHelper.show(activity, null, title, 0)
                    } else {
                        AlertHelper.show(activity, title, message, 0)
                    }
                } else {
                    // Outside web view mode the title and message are passed as they are, even
                    // when the message is empty.
                    AlertHelper.show(activity, title, message, 0)
                }
            }
            19 -> {
                (secondArg as DetailTabDescriptionActivity).showDescription(0, firstArg as String?, thirdArg as String?)
            }
            20 -> {
                // Handles the result of the login mutation and reports to callback through
                // onResult with a value array and a success flag.
                val result = secondArg as QueryResult
                val callback = firstArg as ResultCallback
                val mutationQuery = thirdArg as MutationQuery?
                if (result is QuerySuccess) {
                    try {
                        // GraphQL errors win: the first error object is reported with false and no
                        // token is read.
                        if (result.response.hasErrors) {
                            callback.onResult(arrayOf<Any?>(result.response.errors[0]), false)
                        } else {
                            val mutation: GraphResponse? = result.response.data as Mutation?
                            if (mutation != null) {
                                // Reads the access token from the customerAccessTokenCreate
                                // payload of the mutation.
                                val payload = (result.response.data as Mutation)
                                        .getField("customerAccessTokenCreate") as CustomerAccessTokenCreatePayload
                                val accessTokenData = payload.getField("customerAccessToken") as CustomerAccessToken?
                                if (mutation.responseData != null && accessTokenData != null
                                        && accessTokenData.getField("accessToken") as String? != null) {
                                    // A non-null token starts a customer query with it;
                                    // CustomerLoginCallback carries the result, query, callback,
                                    // holder, token and expiry and reports from there, so this
                                    // branch makes no onResult call itself.
                                    val accessToken = accessTokenData.getField("accessToken") as String
                                    val expiresAt = accessTokenData.getField("expiresAt") as Date?
                                    val customerHolder = arrayOfNulls<Customer>(1)
                                    val customerQuery: QueryRootQuery = QueryFactory.create(CommonFunctions.getBuyerContext(),
                                            CustomerQueryDefinition(accessToken, 14))
                                    val call: QueryCall = MatkitApplication.instance.getGraphClient().queryGraph(customerQuery)
                                    call.enqueue(CustomerLoginCallback(result, customerQuery, callback, customerHolder, accessToken, expiresAt))
                                } else if (payload.getField("customerUserErrors") as List<*>? != null
                                        && (payload.getField("customerUserErrors") as List<*>).size > 0) {
                                    callback.onResult(arrayOf<Any?>(((payload.getField("customerUserErrors") as List<*>)[0] as CustomerUserError).getMessage()),
                                            false)
                                } else {
                                    // No token and no user errors reports an empty array with
                                    // false.
                                    callback.onResult(arrayOf<Any?>(), false)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ServiceResponse.sendBugsnagWarning(mutationQuery, result, "Shopify", "loginShopify", null)
                        callback.onResult(arrayOf<Any?>(), false)
                    }
                } else {
                    // A failed query sends a warning and reports the failure's error with false.
                    ServiceResponse.sendBugsnagWarning(mutationQuery, result, "Shopify", "loginShopify", null)
                    callback.onResult(arrayOf<Any?>((result as QueryFailure).error), false)
                }
            }
            21 -> {
                // The single collection field of the query root may be null when nothing matches.
                val collection = ((secondArg as QuerySuccess).response.data as QueryRoot).getField("collection") as ShopCollection?
                val callback = firstArg as CompletionCallback
                if (collection == null) {
                    // A missing collection completes with false and saves nothing.
                    callback.onComplete(false)
                } else {
                    // The collection is converted using the application's configured field list
                    // before saving.
                    val fields = MatkitApplication.instance.collectionFields
                    val converted = RealmList<Any?>()
                    converted.add(ModelConverter.toCollection(collection, fields))
                    // The converted collection is appended to the caller's list, which is then
                    // saved as a whole together with any entries it already held.
                    val collections = thirdArg as ArrayList<Any?>
                    collections.addAll(converted)
                    Realm.getDefaultInstance()
                    // The save callback completes the caller's callback once the collections are
                    // stored.
                    RealmStore.saveCollections(collections, CollectionSaveCallback(callback, 0))
                }
            }
            22 -> {
                // Stores the pages returned for a list of node ids and reports success or failure.
                val result = secondArg as QueryResult
                val callback = firstArg as ResultCallback
                val rootQuery = thirdArg as QueryRootQuery?
                if (result is QuerySuccess) {
                    val data: GraphResponse? = result.response.data
                    if (data != null && (data as QueryRoot).getNodes() != null) {
                        val nodes = (result.response.data as QueryRoot).getNodes()
                        val pages = RealmList<Any?>()
                        for (node in nodes as List<Node?>) {
                            // Null nodes and nodes without an id are skipped; every remaining node
                            // is treated as a Page.
                            if (node != null && node.id != null) {
                                pages.add(ModelConverter.toPage(node as Page, true))
                            }
                        }
                        try {
                            val realm = Realm.getDefaultInstance()
                            // Realm rejects a nested beginTransaction, so an open transaction on
                            // this thread is committed first.
                            if (realm.isInTransaction()) {
                                realm.commitTransaction()
                            }
                            realm.beginTransaction()
                            // copyToRealmOrUpdate replaces pages whose primary key already exists
                            // instead of adding duplicates.
                            for (page in pages) {
                                realm.copyToRealmOrUpdate(page as StorePage)
                            }
                            realm.commitTransaction()
                            realm.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        callback.onResult(arrayOf<Any?>(), true)
                    } else {
                        // Data or node list being null counts as failure, with a warning and an
                        // empty result.
                        ServiceResponse.sendBugsnagWarning(rootQuery, result, "Shopify", "getPagesByIDs", null)
                        callback.onResult(arrayOf<Any?>(), false)
                    }
                } else {
                    ServiceResponse.sendBugsnagWarning(rootQuery, result, "Shopify", "getPagesByIDs", null)
                    callback.onResult(arrayOf<Any?>(), false)
                }
            }
            23 -> {
                // Continues startup once the localization query returns: stores countries,
                // currency and menu types, then starts the showcase, review, basket, collection
                // and product steps.
                val loader = secondArg as StartupLoader
                val result = firstArg as QueryResult
                val rootQuery = thirdArg as QueryRootQuery?
                if (result is QuerySuccess) {
                    val response: QueryResponse = result.response
                    // A successful query with GraphQL errors falls through to the failure report
                    // after this block.
                    if (!response.hasErrors) {
                        val availableCountries = ((response.data as QueryRoot).getField("localization") as Localization)
                                .getField("availableCountries") as List<*>?
                        if (availableCountries != null && (((response.data as QueryRoot).getField("localization") as Localization)
                                        .getField("availableCountries") as List<*>).size > 0) {
                            val application = MatkitApplication.instance
                            val countries = ((response.data as QueryRoot).getField("localization") as Localization)
                                    .getField("availableCountries") as List<*>
                            val convertedCountries = ArrayList<Any?>()
                            for (country in countries) {
                                convertedCountries.add(ModelConverter.toCountry(country as Country))
                            }
                            application.availableCountries = convertedCountries
                        }
                        // The selected country is always replaced, and the stored currency is
                        // derived from its code.
                        MatkitApplication.instance.selectedCountry = ModelConverter.toCountry(
                                ((response.data as QueryRoot).getField("localization") as Localization).getField("country") as Country?)
                        MatkitApplication.instance.preferences.edit()
                                .putString("currentCurrency", StartupLoader.getInstance().getCurrencyCode(MatkitApplication.instance.getSelectedCountryCode()))
                                .apply()
                        // Menu types are appended in ascending sequence order; the list is not
                        // cleared, so repeated runs add the types again.
                        val menuQuery: RealmQuery<MenuItem> = Realm.getDefaultInstance().where(MenuItem::class.java)
                        menuQuery.sort("sequence")
                        val menuItems: RealmResults<MenuItem> = menuQuery.findAll()
                        val iterator = menuItems.iterator()
                        while (iterator.hasNext()) {
                            loader.menuTypes.add(iterator.next().getType())
                        }
                        var needSeparateFetch = false
                        // needSeparateFetch becomes true if any menu type equals SHOWCASE; for
                        // types HOME, SHOWCASE it ends true.
                        for (menuType in loader.menuTypes) {
                            if (menuType != "SHOWCASE") {
                                continue
                            }
                            needSeparateFetch = true
                        }
                        val launchTarget = loader.launchTarget
                        // A non-empty launch target is recorded as already visited.
                        if (!TextUtils.isEmpty(launchTarget)) {
                            MatkitApplication.instance.visitedIds.add(launchTarget)
                        }
                        if (needSeparateFetch) {
                            loader.loadShowcase()
                        }
                        // Review settings load only when the review module is enabled and its
                        // sortEnabled value parses as true; a missing value counts as false.
                        if (AppSettings.isEnabled("review") && (if (AppSettings.getValue("review", "sortEnabled") != null)
                                    java.lang.Boolean.valueOf(AppSettings.getValue("review", "sortEnabled")) else false)) {
                            loader.loadReviewSettings()
                        }
                        // Restores the saved basket (product id to quantity) before syncing it.
                        val basketItems = LinkedHashMap<String, Int?>()
                        val preferences = loader.preferences
                        if (preferences != null) {
                            // The basket is stored as a JSON object; with no saved entry the empty
                            // object parses to an empty map.
                            val string = preferences.getString("basketItems", JSONObject().toString())
                            try {
                                val jsonObject = JSONObject(string)
                                val keys = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    // Each value is cast to Int, so a saved basket like {"a":2}
                                    // becomes a map of a to 2.
                                    basketItems[key] = jsonObject.get(key) as Int?
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // A restored basket is synced; otherwise a new cart is created instead.
                        if (!basketItems.isEmpty()) {
                            StorefrontService.syncBasket(basketItems, BasketSyncCallback(loader, 1))
                        } else {
                            StorefrontService.createCart(CommonFunctions.getCartContext(), CartCreateCallback())
                        }
                        // Each pending step name is added only if absent, so the list never holds
                        // the same step twice.
                        if (!loader.pendingTasks.contains("needCollection")) {
                            loader.pendingTasks.add("needCollection")
                        }
                        StorefrontService.loadCollections(loader.collectionIds, LoaderStepCallback(loader, 4))
                        if (!loader.pendingTasks.contains("needProducts")) {
                            loader.pendingTasks.add("needProducts")
                        }
                        StartupLoader.loadProducts(LoaderStepCallback(loader, 2), null)
                        // finishLoading runs here only when pendingTasks is empty at this point;
                        // otherwise completion is left to the step callbacks.
                        if (loader.pendingTasks.size == 0) {
                            loader.finishLoading()
                        }
                        // Returning here skips the failure report below, which is reached only
                        // when the response has errors.
                        return
                    }
                    ServiceResponse.sendBugsnagWarning(rootQuery, result, "Shopify", "getCurrency", null)
                    // Both failure paths send a warning for the query and report a bare exception
                    // to the loader.
                    loader.onLoadFailed(Exception(), 0)
                } else {
                    ServiceResponse.sendBugsnagWarning(rootQuery, result, "Shopify", "getCurrency", null)
                    loader.onLoadFailed(Exception(), 0)
                }
            }
            24 -> {
                // Reports a failed initial config request: a warning naming the endpoint path with
                // firstArg as extra detail, then an empty failure result.
                val apiException = secondArg as ApiException?
                ServiceResponse.sendBugsnagWarning("", apiException, "StoreBackend", "/api/config/initial-data", firstArg as String?)
                (thirdArg as ConfigCallback).onResult(arrayOf<Any?>(), false)
            }
            25 -> {
                // Opens the system share chooser with plain text.
                val product = thirdArg as Product?
                val context = secondArg as Context?
                var shareText = firstArg as String?
                try {
                    // A null share text becomes an empty string.
                    if (shareText == null) {
                        shareText = ""
                    }
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // The text is attached only when the product has a share URL; otherwise the
                    // chooser opens with no text.
                    if (product!!.getShareUrl() != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                    intent.type = "text/plain"
                    context!!.startActivity(Intent.createChooser(intent,
                            MatkitApplication.instance.resources.getString(R.string.preview_button_title_tap_to_share)))
                } catch (e: Exception) {
                }
            }
            26 -> {
                // Values are passed in the order secondArg, firstArg, thirdArg.
                ApplicationService.a(secondArg as ApplicationService?, firstArg as Runnable?, thirdArg as ApplicationService?)
            }
            27 -> {
                // Rebuilds the period queue tracked by the analytics collector from the built
                // list.
                val binding = secondArg as PlayerAnalyticsBinding
                val periods: ReadOnlyArrayList = (firstArg as ReadOnlyListBuilder).build()
                val collector: AnalyticsCollector = binding.analyticsCollector
                val player: PlayerState = collector.player
                val tracker: PeriodQueueTracker = collector.queueTracker
                // The queue is always replaced by a copy of the new list, even when it is empty.
                tracker.queue = ReadOnlyList.copyOf(periods)
                // Only a non-empty list moves the reading and playing periods: for list [A, B] and
                // thirdArg C, reading becomes A and playing becomes C.
                if (!periods.isEmpty()) {
                    tracker.readingPeriod = periods[0] as MediaPeriodId
                    tracker.playingPeriod = thirdArg as MediaPeriodId
                }
                // The current period is computed only when none is set, so an existing one is
                // kept.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, tracker.queue,
                            tracker.readingPeriod, tracker.period)
                }
                // The timeline update runs last so it sees the new queue and periods.
                tracker.updateTimeline(player.getCurrentTimeline())
            }
            28 -> {
                val collector = ((secondArg as ForwardingEventListener).owner as PlayerEventRelay).analyticsCollector
                // The pair holds the window index first and the period id second.
                val pair = firstArg as Pair<*, *>
                collector.onMediaLoadData(pair.first as Int, pair.second as MediaPeriodId?, thirdArg as MediaLoadData?)
            }
            else -> {
                // Reached for kind 29 and every other value not listed above; unpacks the same
                // pair as kind 28 and forwards the exception as a media error.
                val collector = ((secondArg as ForwardingEventListener).owner as PlayerEventRelay).analyticsCollector
                val pair = firstArg as Pair<*, *>
                collector.onMediaError(pair.first as Int, pair.second as MediaPeriodId?, thirdArg as Exception?)
            }
        }
    }
}
