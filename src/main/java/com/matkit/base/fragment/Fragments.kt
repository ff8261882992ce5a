/*
 * Fragments that build their screens in code: each one declares its views as lazy properties
 * through ui and lists them in views, and BaseFragment.onCreateView stacks them vertically in that
 * order. Because each view is lazy, it is built once with the context getSafeContext returns at
 * first access and then kept, so one read before the fragment is attached is bound to the
 * application context. Some fragments also hold plain state, such as the blog paging cursor or the
 * chosen shipping country. CommonBlogFragment and TolstoyFragment act on results handed to them.
 */
package com.matkit.base.fragment

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterViewFlipper
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.matkit.MatkitApplication
import com.matkit.base.activity.ProductDetailActivity
import com.matkit.base.model.CountryItem
import com.matkit.base.model.StorePage
import graphql.GraphResponse
import java.util.Locale

// Views are made on first use with the host activity, or the application when not attached;
// onCreateView lays out those listed in `views`.
open class BaseFragment : Fragment() {
    /**
     * Empty by default, so a fragment that does not override it shows an empty vertical layout.
     */
    protected open val views: List<View> get() = emptyList()
    fun getSafeContext(): Context = activity ?: MatkitApplication.instance
    /**
     * Returns a Lazy delegate, used with `by`; the view is built on first read and the same
     * instance is returned afterwards.
     */
    protected fun <T : View> ui(make: (Context) -> T) = lazy { make(getSafeContext()) }
    /**
     * Each call makes a new LinearLayout but adds the same cached view instances.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, state: Bundle?): View =
        LinearLayout(getSafeContext()).apply { orientation = LinearLayout.VERTICAL; views.forEach { addView(it) } }
}

class CommonBlogFragment : BaseFragment() {
    /**
     * Stays unchanged when a page brings no edges.
     */
    var currentUrl: String? = null
    /**
     * This list backs the ArrayAdapter, so adding to it and then calling notifyDataSetChanged is
     * how new rows appear.
     */
    val articles = ArrayList<String>()
    val list by ui { ListView(it).apply { adapter = ArrayAdapter(it, android.R.layout.simple_list_item_1, articles) } }
    override val views get() = listOf<View>(list)

    // Appends the blog page's article titles; the last cursor is where the next page starts.
    fun showArticles(response: Any?) {
        // Returns without change when the response is not a GraphResponse or has no blogByHandle
        // field.
        val blog = (response as? GraphResponse)?.getField("blogByHandle") as GraphResponse? ?: return
        // Missing articles or edges give an empty list; an edge that is not a GraphResponse throws
        // ClassCastException.
        val edges = ((blog.getField("articles") as GraphResponse?)?.getField("edges") as List<*>?).orEmpty().map { it as GraphResponse }
        // An article with no title is added as an empty string.
        edges.forEach { articles.add(((it.getField("node") as GraphResponse).getField("title") ?: "").toString()) }
        // For example, edges with cursors "a" and "b" leave currentUrl as "b".
        edges.lastOrNull()?.let { currentUrl = it.getField("cursor")?.toString() }
        (list.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }
}

class CommonEditProfileFragment : BaseFragment()

class CommonOrderFragment : BaseFragment() {
    val emptyView by ui { TextView(it) }
    val progressBar by ui { ProgressBar(it) }
    val recyclerView by ui { ListView(it) }
    override val views get() = listOf(emptyView, progressBar, recyclerView)
}

class CommonPageFragment : BaseFragment() {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var page: StorePage
    val webView by ui { WebView(it) }
    override val views get() = listOf<View>(webView)
}

class CommonReviewFragment : BaseFragment() {
    val priceContainer by ui { LinearLayout(it) }
    val oldPriceText by ui { TextView(it) }
    val discountBadge by ui { TextView(it) }
    override val views get() = listOf(priceContainer, oldPriceText, discountBadge)
}

// Picks a country by ISO code; its name is in the default locale.
class CountryPicker {
    var code: String? = null
    /**
     * Stored in upper case, so "tr" becomes "TR".
     */
    fun setDefaultCountryUsingNameCode(code: String) { this.code = code.uppercase(Locale.ROOT) }
    /**
     * Null until a code is set.
     */
    fun getDefaultCountryName(): String? = code?.let { Locale("", it).displayCountry }
}

class CommonShippingFragment : BaseFragment() {
    var countryCode = ""
    var countryName: String? = null
    var chosenCountry: CountryItem? = null
    val countryPicker = CountryPicker()
    val nameText by ui { EditText(it) }
    val emailText by ui { EditText(it) }
    val companyText by ui { EditText(it) }
    val address1Text by ui { EditText(it) }
    val address2Text by ui { EditText(it) }
    val cityText by ui { EditText(it) }
    val provinceText by ui { EditText(it) }
    val zipText by ui { EditText(it) }
    val countryText by ui { EditText(it) }
    val phoneText by ui { EditText(it) }
    val selectedValueText by ui { TextView(it) }
    override val views get() = listOf(nameText, emailText, companyText, address1Text, address2Text, cityText,
        provinceText, zipText, countryText, phoneText, selectedValueText)

    /**
     * Only records the item; no view is updated.
     */
    fun setSelectedCountry(item: CountryItem) { chosenCountry = item }
}

class CommonUrlFragment : BaseFragment() {
    val contentView by ui { WebView(it) }
    override val views get() = listOf<View>(contentView)
}

class GroupShowcaseFragment : BaseFragment() {
    val categories = ArrayList<Any?>()
    var showcaseId: String? = null
    private val pager by ui { AdapterViewFlipper(it) }
    /**
     * The tab strip gets a fixed resource id so it can be found by id.
     */
    private val tabs by ui { TabLayout(it).apply { id = app.res.R.id.tabLayout } }
    override val views get() = listOf<View>(tabs, pager)
    /**
     * Gives callers the private flipper.
     */
    fun getViewPager(): AdapterViewFlipper = pager
}

class QuickAddToCartBottomSheetFragment : BaseFragment() {
    val statusView by ui { TextView(it) }
    override val views get() = listOf<View>(statusView)
}

// The result is the id of the product picked in the video: its detail screen opens.
class TolstoyFragment : BaseFragment() {
    fun handleResult(result: String) {
        // A blank result opens nothing.
        if (result.isBlank()) return
        val ctx = getSafeContext()
        // When not attached, the context is the application, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        ctx.startActivity(Intent(ctx, ProductDetailActivity::class.java).putExtra("productId", result)
            .apply { if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}
