/*
 * Helpers used across screens: dialog builders, URL and id normalising, screen lookup, login
 * state, model conversion and the translation of order lines. Login state rests on the access
 * token and expiry that CustomerLoginCallback writes to preferences. TranslationUtil.translate
 * gathers the texts in item order. TranslationCallback matches each answer to its item by
 * position, rewrites the order's line edges, and then hands control back to the handler.
 */
package com.matkit.base.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.res.R
import app.screens.OrderResponseHandler
import app.storefront.LineItem
import app.storefront.LineItemEdge
import app.storefront.OrderEdge
import app.storefront.ProductVariant
import com.matkit.MatkitApplication
import com.matkit.base.activity.BasketActivity
import com.matkit.base.activity.ProductDetailActivity
import com.matkit.base.model.AppSettings
import com.matkit.base.model.CountryItem
import com.matkit.base.model.Image
import com.matkit.base.model.StorePage
import com.matkit.base.model.translate.TranslationItem
import io.realm.Realm
import io.realm.RealmList
import io.swagger.client.model.ImageDTO
import storage.RealmStore
import storefront.Country
import storefront.Page
import storefront.ShopCollection
import translation.TranslationServer
import java.util.Locale

/**
 * Lets callers use either name.
 */
typealias AlertDialogHelper = AlertHelper

// Dialogs with the given texts and one button; the listener (if any) gets the button click.
class AlertHelper(val context: Context) {
    fun showIconMessage(iconRes: Int, title: String, message: String, buttonText: String, listener: Any?) =
        show(iconRes, title, message, buttonText, listener)
    fun showMessage(message: String, buttonText: String, listener: Any?) = show(0, null, message, buttonText, listener)
    fun showAlert(message: String, buttonText: String, listener: Any?) = show(0, null, message, buttonText, listener)

    private fun show(icon: Int, title: String?, message: String?, button: String, listener: Any?) {
        // Nothing is shown for a finishing activity; a context that is not an Activity always
        // shows.
        if ((context as? Activity)?.isFinishing == true) return
        // When the listener is not a DialogInterface.OnClickListener, the button only closes the
        // dialog.
        val b = AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, listener as? DialogInterface.OnClickListener)
        if (title != null) b.setTitle(title)
        if (icon != 0) b.setIcon(icon)
        b.show()
    }

    companion object {
        @JvmStatic fun show(activity: Context?, title: String?, message: String?, kind: Int) {
            // A null context shows nothing; the button text is the app's OK string.
            if (activity != null) AlertHelper(activity).show(0, title, message, activity.getString(R.string.button_title_ok), null)
        }
    }
}

class MatkitAlertDialogBuilder(context: Context, title: String, message: String?, icon: Int) {
    /**
     * The confirm button starts hidden; callers get it through getConfirmButton and make it
     * visible and set its action.
     */
    private val confirm = Button(context)
    private val dialog: AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
        .setView(LinearLayout(context).apply { addView(confirm) }).create()
    init { confirm.visibility = View.GONE }
    fun getConfirmButton(): Button = confirm
    fun show() = dialog.show()
    fun dismiss() = dialog.dismiss()
}

class ActivityDialogHelper(val activity: Activity?)

class DialogClickAction(helper: ActivityDialogHelper, kind: Int) : DialogInterface.OnClickListener {
    /**
     * Any button closes the dialog and does nothing else.
     */
    override fun onClick(dialog: DialogInterface, which: Int) { dialog.dismiss() }
}

fun interface CompletionCallback { fun onComplete(success: Boolean) }

interface FullscreenListener { fun onFullscreenChanged(fullscreen: Boolean) }

object FontUtil {
    @JvmStatic fun getTypeface(context: Context, fontName: String): Typeface? = Typeface.create(fontName, Typeface.NORMAL)
}

object AppUtils {
    /**
     * Only these two screen names are known.
     */
    private val screens = mapOf("productDetail" to ProductDetailActivity::class.java, "basket" to BasketActivity::class.java)

    /**
     * An unknown name gives null.
     */
    @JvmStatic fun getActivityClass(name: String, flag: Boolean): Class<*>? = screens[name]

    // Trimmed; a scheme-less or "//" URL gets https; with secure set, http is upgraded to https.
    @JvmStatic fun fixUrl(url: String?, secure: Boolean): String {
        var u = url?.trim().orEmpty()
        if (u.isEmpty()) return u
        if (u.startsWith("//")) u = "https:$u" else if (!u.contains("://")) u = "https://$u"
        return if (secure && u.startsWith("http://")) "https://" + u.substring(7) else u
    }

    /**
     * Case-insensitive; any weight other than MEDIUM uses the regular font.
     */
    @JvmStatic fun getFontResId(weight: String, extra: Any?): Int = when (weight.uppercase(Locale.ROOT)) {
        "MEDIUM" -> R.string.font_medium
        else -> R.string.font_regular
    }

    @JvmStatic fun getQueryArguments(): Any? = CommonFunctions.getBuyerContext()

    /**
     * Defaults to black when no theme colour is saved.
     */
    @JvmStatic fun getThemeColor(): Int = MatkitApplication.instance.preferences.getInt("themeColor", Color.BLACK)
}

object CommonFunctions {
    /**
     * Throws instead of returning null for an unknown screen.
     */
    @JvmStatic fun getActivityClass(name: String, flag: Boolean): Class<*> =
        AppUtils.getActivityClass(name, flag) ?: throw IllegalArgumentException("No screen $name")

    // The buyer's country code (the storefront's buyer context).
    @JvmStatic fun getBuyerContext(): String? = MatkitApplication.instance.getSelectedCountryCode()
    /**
     * The cart uses the same country code as the buyer context.
     */
    @JvmStatic fun getCartContext(): String? = getBuyerContext()

    @JvmStatic fun isLoggedIn(): Boolean {
        val p = MatkitApplication.instance.preferences
        val expires = p.getLong("accessTokenExpire", 0L)
        // True when a token is saved and the expiry is 0 or in the future; an expiry one
        // millisecond past gives false.
        return !p.getString("accessToken", null).isNullOrEmpty() && (expires == 0L || expires > System.currentTimeMillis())
    }

    /**
     * The stored customer's id is used only while logged in; otherwise null.
     */
    @JvmStatic fun getChatUserId(): String? = if (isLoggedIn()) RealmStore.getCustomer(Realm.getDefaultInstance())?.id else null

    // "gid://shopify/Collection/12" and "12" both become "12".
    @JvmStatic fun normalizeId(id: String?): String? = id?.trim()?.substringAfterLast('/')

    @JvmStatic fun showDialog(activity: Activity?, clickAction: DialogClickAction, message: String?) {
        // Shows nothing for a null or finishing activity.
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(activity.getString(R.string.button_title_ok), clickAction).show()
    }
}

object ModelConverter {
    /**
     * Builds a new collection that holds only the allowed fields.
     */
    @JvmStatic fun toCollection(collection: ShopCollection, fields: Set<String>): ShopCollection =
        ShopCollection(collection.fields.filterKeys { it in fields })

    /**
     * Null when the country or its isoCode is missing.
     */
    @JvmStatic fun toCountry(country: Country?): CountryItem? =
        (country?.getField("isoCode") as String?)?.let { CountryItem(MatkitApplication.instance, it) }

    @JvmStatic fun toImage(image: ImageDTO?): Image? = image?.let { Image(it.getUrl()) }

    // withBody: also keep the page's HTML body.
    @JvmStatic fun toPage(page: Page, withBody: Boolean): StorePage = StorePage(page.id?.toString(),
        page.getField("handle") as String?, page.getField("title") as String?, page.getField("onlineStoreUrl") as String?,
        if (withBody) page.getField("body") as String? else null)

    /**
     * Copies the ids into a new RealmList.
     */
    @JvmStatic fun toRealmList(ids: List<String>): RealmList<String> = RealmList<String>().apply { addAll(ids) }
}

object TranslationUtil {
    @JvmStatic fun isEnabled(): Boolean = AppSettings.isEnabled("translation")
    /**
     * Defaults to the device language when none is saved.
     */
    @JvmStatic fun getLanguage(): String? = MatkitApplication.instance.preferences.getString("language", Locale.getDefault().language)

    // Asks the provider for each text in the language; the answer arrives on the main looper.
    @JvmStatic fun translate(callback: TranslationCallback, language: String?, items: List<TranslationItem>) {
        // The texts keep the order of items, so index i of the answer matches item i.
        val texts = items.map { it.text }
        // The whole provider call and the callback run on the main thread.
        Handler(Looper.getMainLooper()).post { callback.onTranslated(TranslationServer.translate(language, texts)) }
    }
}

/**
 * The kind argument is not kept.
 */
class TranslationCallback(val items: List<TranslationItem>, val edges: List<OrderEdge>, val handler: OrderResponseHandler, kind: Int) {
    // Puts each translated text back into its order line (title or variant title), then shows the orders.
    @Suppress("UNCHECKED_CAST")
    fun onTranslated(texts: List<String?>) {
        // i indexes the answer, item.index picks the order, and item.position picks the line.
        items.forEachIndexed { i, item ->
            val lines = edges[item.index].node?.lineItems?.edges as? MutableList<Any?> ?: return@forEachIndexed
            val old = (lines[item.position] as LineItemEdge).node
            // A missing or null translation leaves the line as it was.
            val text = texts.getOrNull(i) ?: return@forEachIndexed
            // With the key "keyVariantType", the variant title is replaced and the title kept;
            // with any other key, the title is replaced and the variant kept. A new edge replaces
            // the old one.
            lines[item.position] = LineItemEdge(if (item.key == "keyVariantType") LineItem(old.title, ProductVariant(text))
                else LineItem(text, old.variant))
        }
        // Always reports success with an empty array, even when lines were skipped.
        handler.onResponse(arrayOf(), true)
    }
}
