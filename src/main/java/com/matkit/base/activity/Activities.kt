/*
 * Storefront activities. The language and currency screen lists stores, the description screen
 * shows a title above an HTML body, and the preview screen loads HTML from the intent into a web
 * view. ListLoadedAction forwards store change results to a callback.
 */
package com.matkit.base.activity

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.matkit.base.adapter.CommonMultiStoreListAdapter
import com.matkit.base.service.ResultCallback
import com.matkit.base.util.AlertHelper
import io.realm.RealmChangeListener
import io.realm.RealmList
import ui.ProductLoader

class ProductDetailActivity : Activity()

class BasketActivity : Activity()

class CommonChooseLanguageAndCurrencyActivity : Activity() {
    var savedSelection: Any? = null
    /**
     * Built on first access, which setContentView in onCreate triggers. The adapter receives this
     * activity.
     */
    val storeRecyclerView by lazy { ListView(this).also { it.adapter = CommonMultiStoreListAdapter(this) } }
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContentView(storeRecyclerView) }
}

class CommonLoginActivity : Activity() {
    fun showMessage(first: String?, second: String?) = AlertHelper.show(this, first, second, 0)
}

class CommonShowcaseUrlActivity : Activity() {
    /**
     * False when the intent or the webViewMode extra is missing; comparing with == true turns a
     * null from a missing intent into false.
     */
    val isWebViewMode: Boolean get() = intent?.getBooleanExtra("webViewMode", false) == true
}

class ShowcaseUrlCallback(val activity: CommonShowcaseUrlActivity)

class DetailTabDescriptionActivity : Activity() {
    val titleView by lazy { TextView(this) }
    val bodyView by lazy { TextView(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(titleView); addView(bodyView) })
    }
    // Tab index, its title and its HTML content.
    fun showDescription(index: Int, first: String?, second: String?) {
        titleView.text = first
        // Null HTML is rendered as an empty string, which clears the body text.
        bodyView.text = Html.fromHtml(second ?: "", Html.FROM_HTML_MODE_LEGACY)
    }
}

class PreviewLoader(val activity: PreviewConfigActivity) {
    /**
     * A null string loads an empty page; the data is passed as UTF-8 HTML.
     */
    fun load(data: String?) { activity.webView.loadData(data ?: "", "text/html", "utf-8") }
}

class PreviewConfigActivity : Activity() {
    val webView by lazy { WebView(this) }
    val previewData: String? get() = intent?.getStringExtra("previewData")
    val previewLoader by lazy { PreviewLoader(this) }
    /**
     * Touching previewLoader creates the loader, which reads webView; the web view is already the
     * content view by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContentView(webView); previewLoader.load(previewData) }
}

class ScanActivity : Activity() { var resultOk = false }

// Kind 2: the loader's products found in the store are collected, then handed to the callback.
class ListLoadedAction(loader: ProductLoader, val results: RealmList<Any>, val callback: ResultCallback, kind: Int) : RealmChangeListener<Any?> {
    override fun onChange(t: Any?) {
        (t as? List<*>)?.forEach { if (it != null) results.add(it) }
        callback.onResult(results, null)
    }
}
