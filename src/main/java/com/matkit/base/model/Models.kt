/*
 * Data holders: models stored through Realm, plain models, and two process-wide singletons.
 * AppSettings keeps feature switches and per-feature settings in memory. Each setFeature call
 * replaces both the switch state and the whole settings map of that feature, and IntegrationConfig
 * reads the same switch set. Several classes pair a @JvmField property with an explicit getter,
 * because @JvmField stops Kotlin from generating a getter, so a hand-written getX does not clash
 * on the JVM.
 */
package com.matkit.base.model

import android.content.Context
import io.realm.RealmList
import java.util.Date

// Realm models (stored through io.realm.Realm; `id` is the key for insert-or-update).
class Product(var id: String? = null, @JvmField var shareUrl: String? = null) {
    /**
     * Gives Java callers getShareUrl even though shareUrl is a bare field.
     */
    fun getShareUrl(): String? = shareUrl
}

class StorePage(var id: String? = null, @JvmField var handle: String? = null, var title: String? = null, @JvmField var url: String? = null, var body: String? = null) {
    fun getUrl(): String? = url
    fun getHandle(): String? = handle
}

class Customer(var id: String? = null, @JvmField var email: String? = null) {
    fun getEmail(): String? = email
}

/**
 * The sequence defaults to 0 when not given.
 */
class MenuItem(var id: String? = null, @JvmField var type: String? = null, var sequence: Int = 0) {
    fun getType(): String? = type
}

class LoyaltyCredentials {
    var accessKey: String? = null
    var secret: String? = null
    var userId: String? = null
}

class ServiceRecord(var id: String? = null)
class SyncRecord(var id: String? = null)
class Image(var url: String? = null)

/**
 * Every field is nullable, so a showcase may be saved with any part missing.
 */
class Showcase {
    var id: String? = null
    var type: String? = null
    var enabled: Boolean? = null
    var visible: Boolean? = null
    var groups: RealmList<ShowcaseGroup>? = null
    var items: RealmList<ShowcaseItem>? = null
    var background: String? = null
    var foreground: String? = null
    var scrollableTabs: Boolean? = null
    /**
     * Both null and false count as not scrollable.
     */
    fun hasScrollableTabs(): Boolean = scrollableTabs == true
}

class ShowcaseGroup { var id: String? = null }

class ShowcaseItem {
    var id: String? = null; var showcaseId: String? = null; var type: String? = null; var order: String? = null
    var title: String? = null; var name: String? = null; var description: String? = null; var subtitle: String? = null
    var link: String? = null; var target: String? = null; var buttonText: String? = null; var categoryId: String? = null
    var startDate: Date? = null; var endDate: Date? = null; var countdownEndDate: String? = null; var timerColor: String? = null
    /**
     * Related details and the image are held as Realm objects inside the item.
     */
    var details: RealmList<ShowcaseItemDetail>? = null; var image: Image? = null; var productCount: Int? = null
    var textAlignment: String? = null; var titleSize: String? = null; var layout: String? = null; var textColor: String? = null
    var backgroundColor: String? = null; var font: String? = null; var height: String? = null; var margin: String? = null
    var imageRatio: String? = null; var titlePosition: String? = null; var cornerRadius: Int? = null
    var showTitle: Boolean? = null; var showPrice: Boolean? = null; var showLabels: Boolean? = null
    var autoPlay: Boolean? = null; var fullWidth: Boolean? = null
}

class ShowcaseItemDetail {
    var id: String? = null; @JvmField var type: String? = null; var title: String? = null; var subtitle: String? = null
    var categoryId: String? = null; var link: String? = null; var layout: String? = null; var image: Image? = null
    var discountCode: String? = null; var discountTarget: String? = null; var columnCount: String? = null
    var textColor: String? = null; var backgroundColor: String? = null; var buttonText: String? = null
    var buttonColor: String? = null; var fontName: String? = null; var fontSize: Int? = null
    var showTitle: Boolean? = null; var showPrice: Boolean? = null
    fun getType(): String? = type
}

// Plain models.
class CountdownTimer {
    var endDate: String? = null
    var color: String? = null
    var categoryId: String? = null
    var showLabels: Boolean? = null
}

class InfoMessage(@JvmField var message: String? = null) { fun getMessage(): String? = message }

/**
 * The message list starts empty; ChatListAdapter shows the text of the last message.
 */
class Chat(val id: String) { val messages: MutableList<ChatMessage> = ArrayList() }
class ChatMessage(val text: String?)
open class ListItem(var id: String? = null)

/**
 * The code is the ISO country code that CountryPicker and ModelConverter.toCountry work with.
 */
class CountryItem(context: Context?, val code: String)

enum class FontWeight { MEDIUM }

object ShippingInfo { @JvmStatic var countryCode: String? = null }

// Feature/integration switches and their settings, as the backend's config sets them.
object AppSettings {
    /**
     * Keyed by feature name; a feature may have settings stored while switched off.
     */
    private val enabled = HashSet<String>()
    private val values = HashMap<String, Map<String, String?>>()
    /**
     * Example: setFeature("review", true, mapOf("sortEnabled" to "true")) makes
     * isEnabled("review") true and getValue("review", "sortEnabled") return "true". A later call
     * with no settings clears them.
     */
    @JvmStatic fun setFeature(feature: String, on: Boolean, settings: Map<String, String?> = emptyMap()) {
        if (on) enabled.add(feature) else enabled.remove(feature)
        // The settings are copied, so later changes to the caller's map are not seen.
        values[feature] = HashMap(settings)
    }
    @JvmStatic fun isEnabled(feature: String): Boolean = feature in enabled
    /**
     * Null when the feature was never set or the key is missing, whether or not the feature is
     * enabled.
     */
    @JvmStatic fun getValue(feature: String, key: String): String? = values[feature]?.get(key)
}

object IntegrationConfig {
    /**
     * Reads the same switch set that AppSettings.setFeature writes.
     */
    @JvmStatic fun isActive(name: String): Boolean = AppSettings.isEnabled(name)
}
