/*
 * Network and storage callbacks for start-up, customer login, chat sessions, carts and
 * collections. Storefront answers go through dataOf, which gives null for a failed or errored
 * response; callers then log with sendBugsnagWarning or report false. StartupLoader is one shared
 * instance whose pendingTasks set is emptied by LoaderStepCallback. Loading finishes only when the
 * set becomes empty while state is still "loading", so a failed step, which sets "failed", is not
 * overwritten. Results are stored with Realm transactions and SharedPreferences.
 */
package com.matkit.base.service

import android.content.SharedPreferences
import android.util.Log
import app.screens.BlogCallback
import com.google.gson.Gson
import com.matkit.MatkitApplication
import com.matkit.base.model.Chat
import com.matkit.base.model.Product
import com.matkit.base.model.Showcase
import com.matkit.base.util.CommonFunctions
import com.matkit.base.util.CompletionCallback
import com.matkit.base.util.ModelConverter
import graphclient.GraphCallback
import graphql.GraphResponse
import io.realm.Realm
import io.realm.RealmChangeListener
import io.swagger.client.ApiCallback
import io.swagger.client.ApiException
import io.swagger.client.ChatSession
import io.swagger.client.model.InitialDataConfigDto
import storage.RealmStore
import storefront.MutationQuery
import storefront.QueryFailure
import storefront.QueryResult
import storefront.QueryRoot
import storefront.QueryRootQuery
import storefront.QuerySuccess
import storefront.ShopCollection
import java.util.Currency
import java.util.Date
import java.util.Locale

fun interface ResultCallback {
    fun onResult(values: Array<Any?>, success: Boolean)
    // Result/error form: no error means success.
    fun onResult(result: Any?, error: Any?) = onResult(if (result == null) arrayOf() else arrayOf(result), error == null)
}

fun interface ServiceCallback { fun onComplete(values: Array<Any?>, success: Boolean) }
fun interface ConfigCallback { fun onResult(values: Array<Any?>, success: Boolean) }
fun interface ChatTokenListener { fun onChatReady(chatId: String?, success: Boolean) }

object ServiceResponse {
    @JvmStatic fun sendBugsnagWarning(query: Any?, result: Any?, service: String, operation: String, detail: String?) {
        // Only writes a warning to the Android log under the tag "Bugsnag"; it uses the failure's
        // error when the result is a QueryFailure, and the result itself otherwise.
        Log.w("Bugsnag", "$service $operation failed: ${(result as? QueryFailure)?.error ?: result} ${detail ?: ""} for $query")
    }
}

// The data of a successful, error-free answer, else null.
internal fun dataOf(r: QueryResult): QueryRoot? = (r as? QuerySuccess)?.response?.takeIf { !it.hasErrors }?.data as QueryRoot?

class BlogQuery(kind: Int, val handle: String, val currentUrl: String?)

/**
 * The kind argument is not kept.
 */
class QueryCallback(val onSuccess: BlogCallback, val query: QueryRootQuery, kind: Int) : GraphCallback {
    override fun onGraphResult(result: QueryResult) {
        val data = dataOf(result)
        // On failure the warning is logged and onSuccess is never called.
        if (data != null) onSuccess(data) else ServiceResponse.sendBugsnagWarning(query, result, "Shopify", "getBlog", null)
    }
}

// Stores the customer with its access token (the login), then answers the callback.
class CustomerLoginCallback(result: QueryResult, val query: QueryRootQuery, val callback: ResultCallback,
                            val customerHolder: Array<storefront.Customer?>, val accessToken: String, val expiresAt: Date?) : GraphCallback {
    override fun onGraphResult(result: QueryResult) {
        // Null when the request failed, the response had errors, or no customer came back.
        val c = dataOf(result)?.getField("customer") as storefront.Customer?
        if (c == null) {
            ServiceResponse.sendBugsnagWarning(query, result, "Shopify", "getCustomer", null)
            // Reports false with the failure's error, or with a null element when the result was
            // not a QueryFailure.
            return callback.onResult(arrayOf((result as? QueryFailure)?.error), false)
        }
        // Lets the caller read the customer afterwards; the array needs at least one slot.
        customerHolder[0] = c
        val f = { n: String -> c.getField(n)?.toString() }
        Realm.getDefaultInstance().executeTransaction {
            // All stored Customer rows are deleted first, so only the logged-in customer remains.
            it.delete(com.matkit.base.model.Customer::class.java)
            it.copyToRealmOrUpdate(com.matkit.base.model.Customer(f("id"), f("email")))
        }
        // A null expiry is stored as 0, which CommonFunctions.isLoggedIn treats as never expiring.
        MatkitApplication.instance.preferences.edit().putString("accessToken", accessToken)
            .putLong("accessTokenExpire", expiresAt?.time ?: 0L).putString("email", f("email")).apply()
        callback.onResult(arrayOf(c), true)
    }
}

class ChatRequestCallback(chatUserId: String?, requestId: String, val listener: ChatTokenListener?) : ApiCallback<ChatSession> {
    override fun onSuccess(result: ChatSession, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
        // The chat is added only when its id is not yet in the map, so messages already held are
        // kept.
        MatkitApplication.instance.getChatMap().getOrPut(result.chatId) { Chat(result.chatId) }
        listener?.onChatReady(result.chatId, true)
    }
    override fun onFailure(e: ApiException, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
        // A failure passes a null chat id.
        listener?.onChatReady(null, false)
    }
}

class ConfigRepository(val preferences: SharedPreferences = MatkitApplication.instance.preferences) {
    var initialData: InitialDataConfigDto? = null
    fun applyInitialData(data: InitialDataConfigDto?) {
        initialData = data
        // Besides keeping the data in memory, it is also saved as JSON under "initialDataJson".
        preferences.edit().putString("initialDataJson", getGson().toJson(data)).apply()
    }
    /**
     * One Gson instance is shared by all repositories.
     */
    companion object { private val gson = Gson(); @JvmStatic fun getGson(): Gson = gson }
}

class ConfigRequest(val repository: ConfigRepository = ConfigRepository())

// Kind 0: showcases were saved; kind 1: the store was emptied. Records how many are stored.
class ShowcaseSaveAction(val repository: ConfigRepository, val kind: Int) : RealmChangeListener<Any?> {
    override fun onChange(t: Any?) {
        // Kind 0 needs t to be a List, and any other value throws ClassCastException; every other
        // kind writes 0.
        repository.preferences.edit().putInt("showcaseCount", if (kind == 0) (t as List<*>).size else 0).apply()
    }
}

class CollectionSaveCallback(val callback: CompletionCallback, kind: Int) : Runnable {
    /**
     * Always reports success.
     */
    override fun run() = callback.onComplete(true)
}

// A start-up step is done: its marker goes; with none left the loader finishes. A failed step fails start-up.
class LoaderStepCallback(val loader: StartupLoader, val step: Int) {
    fun done(ok: Boolean) {
        // The step number becomes failCode, and the step's marker stays in the set.
        if (!ok) return loader.onLoadFailed(Exception("start-up step $step failed"), step)
        // Step 4 removes "needCollection" and every other step removes "needProducts". Example:
        // with {needCollection, needProducts}, success at step 4 leaves {needProducts}, and
        // success at step 2 then empties the set and finishes loading.
        loader.pendingTasks.remove(if (step == 4) "needCollection" else "needProducts")
        if (loader.pendingTasks.isEmpty()) loader.finishLoading()
    }
}

class BasketSyncCallback(val loader: StartupLoader, kind: Int) {
    /**
     * Through safe calls, nothing is saved when preferences is null.
     */
    fun onCart(cartId: String) { loader.preferences?.edit()?.putString("cartId", cartId)?.apply() }
}

class CartCreateCallback {
    fun onCart(cartId: String) = MatkitApplication.instance.preferences.edit().putString("cartId", cartId).apply()
}

class StartupLoader private constructor() {
    /**
     * Reads the application's preferences on each access.
     */
    val preferences: SharedPreferences? get() = MatkitApplication.instance.preferences
    val collectionIds = ArrayList<String>()
    val productIds = ArrayList<String>()
    var launchTarget: String? = null
    val menuTypes = ArrayList<String?>()
    /**
     * Keeps insertion order and ignores a duplicate marker.
     */
    val pendingTasks = LinkedHashSet<String>()
    /**
     * Moves from "loading" to "finished" or "failed".
     */
    var state = "loading"
    var failCode = -1
    var showcases: List<Showcase> = emptyList()
    var reviewSortEnabled = false

    /**
     * Example: "US" gives "USD"; a null code, or one for which the lookup throws
     * IllegalArgumentException, gives null.
     */
    fun getCurrencyCode(countryCode: String?): String? =
        try { countryCode?.let { Currency.getInstance(Locale("", it)).currencyCode } } catch (e: IllegalArgumentException) { null }
    /**
     * Only a still-loading state finishes, so a failure recorded earlier stays.
     */
    fun finishLoading() { if (state == "loading") state = "finished" }
    /**
     * Sets "failed" whatever the state; a later failure overwrites failCode.
     */
    fun onLoadFailed(error: Exception, code: Int) { Log.w("StartupLoader", error); state = "failed"; failCode = code }
    /**
     * Copies the Realm results into a plain list.
     */
    fun loadShowcase() { showcases = Realm.getDefaultInstance().where(Showcase::class.java).findAll().toList() }
    /**
     * A case-insensitive "true" gives true; any other value, or a missing one, gives false.
     */
    fun loadReviewSettings() { reviewSortEnabled = com.matkit.base.model.AppSettings.getValue("review", "sortEnabled").toBoolean() }

    companion object {
        /**
         * With the private constructor, this is the only instance.
         */
        private val loader = StartupLoader()
        @JvmStatic fun getInstance(): StartupLoader = loader

        // Fetches the start-up products by id and stores them.
        @JvmStatic fun loadProducts(callback: LoaderStepCallback, extra: Any?) {
            // Sends a snapshot of productIds, so later changes to the list do not affect this
            // request.
            val q = QueryRootQuery(CommonFunctions.getBuyerContext()).add("nodes", "ids" to loader.productIds.toList())
            MatkitApplication.instance.getGraphClient().queryGraph(q).enqueue { r ->
                val nodes = dataOf(r)?.getNodes() ?: return@enqueue callback.done(false)
                Realm.getDefaultInstance().executeTransaction { realm ->
                    nodes.filterIsInstance<storefront.Product>().forEach {
                        realm.copyToRealmOrUpdate(Product(it.id?.toString(), it.getField("onlineStoreUrl") as String?))
                    }
                }
                callback.done(true)
            }
        }
    }
}

/**
 * newCart drops lines whose quantity is null or not positive: {a: 2, b: 0, c: null} sends only a:
 * 2. When the mutation fails or returns no cart, done is never called.
 */
object StorefrontService {
    // Creates the cart on the storefront and hands its id on.
    private fun newCart(buyer: Any?, lines: Map<String, Int?>, done: (String) -> Unit) =
        MatkitApplication.instance.getGraphClient().mutateGraph(MutationQuery().add("cartCreate", "buyerIdentity" to buyer,
            "lines" to lines.filterValues { it != null && it > 0 })).enqueue { r ->
            (((r as? QuerySuccess)?.response?.data?.getField("cartCreate") as GraphResponse?)?.getField("cart") as GraphResponse?)
                ?.let { done(it.getField("id") as String) }
        }

    /**
     * Creates a cart with no lines, using the given context string as the buyer identity.
     */
    @JvmStatic fun createCart(context: String?, callback: CartCreateCallback) = newCart(context, emptyMap(), callback::onCart)

    /**
     * Uses the cart context; like createCart, it ends by saving the new cartId in preferences.
     */
    @JvmStatic fun syncBasket(items: Map<String, Int?>, callback: BasketSyncCallback) =
        newCart(CommonFunctions.getCartContext(), items, callback::onCart)

    // Fetches each collection in turn, then stores those found.
    @JvmStatic fun loadCollections(ids: List<String>, callback: LoaderStepCallback) {
        // Collects converted collections in the order of ids.
        val found = ArrayList<Any?>()
        // Each request starts only after the previous answer, so the fetches run one at a time and
        // keep their order.
        fun next(i: Int) {
            // After the last id, or at once for an empty list, the found collections are saved and
            // the save result goes to the step callback.
            if (i == ids.size) return RealmStore.saveCollections(found, CollectionSaveCallback({ callback.done(it) }, 0))
            val q = QueryRootQuery(CommonFunctions.getBuyerContext()).add("collection", "id" to ids[i])
            MatkitApplication.instance.getGraphClient().queryGraph(q).enqueue { r ->
                (dataOf(r)?.getField("collection") as ShopCollection?)?.let {
                    // Keeps only the fields listed in the application's collectionFields.
                    found.add(ModelConverter.toCollection(it, MatkitApplication.instance.collectionFields))
                }
                next(i + 1)
            }
        }
        next(0)
    }
}
