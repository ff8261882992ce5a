/*
 * Application subclass that holds app-wide state: one graph client and one API client, chats keyed
 * by id, lazily opened preferences, country selection and session lists. onCreate publishes the
 * instance through the companion object.
 */
package com.matkit

import android.app.Application
import android.content.SharedPreferences
import com.matkit.base.model.Chat
import com.matkit.base.model.CountdownTimer
import com.matkit.base.model.CountryItem
import graphclient.GraphClient
import io.swagger.client.ApiClient

class MatkitApplication : Application() {
    /**
     * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    companion object { lateinit var instance: MatkitApplication }

    private val graphClient = GraphClient()
    /**
     * Keeps chats in insertion order. The chat screens' openChat adds a chat here for any id that
     * is missing.
     */
    private val chats = LinkedHashMap<String, Chat>()
    val preferences: SharedPreferences by lazy { getSharedPreferences("matkit", MODE_PRIVATE) }
    val apiClient = ApiClient()
    var anonymousMode = false
    var guestMode = false
    var availableCountries: List<*>? = null
    var selectedCountry: CountryItem? = null
    // Collection fields kept in the local store.
    val collectionFields: Set<String> = setOf("id", "handle", "title", "description", "image")
    var countdownTimers = ArrayList<CountdownTimer>()
    var discountCodes = HashMap<String?, String?>()
    val visitedIds = ArrayList<String?>()

    override fun onCreate() { super.onCreate(); instance = this }

    fun getGraphClient(): GraphClient = graphClient
    fun getChatMap(): MutableMap<String, Chat> = chats
    /**
     * Null when no country has been selected.
     */
    fun getSelectedCountryCode(): String? = selectedCountry?.code
}
