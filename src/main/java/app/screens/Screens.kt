package app.screens

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.storefront.OrderConnection
import com.matkit.base.adapter.OrderShopifyAdapter
import com.matkit.base.fragment.CommonBlogFragment
import com.matkit.base.fragment.CommonOrderFragment
import com.matkit.base.fragment.GroupShowcaseFragment

// A category's display name: the text itself, else its getTitle()/getName(), else toString().
fun categoryTitle(c: Any?): String = (c as? CharSequence)?.toString()
    ?: c?.javaClass?.methods?.firstOrNull { it.parameterCount == 0 && (it.name == "getTitle" || it.name == "getName") }
        ?.invoke(c)?.toString() ?: c.toString()

// Success handler of the blog query; kind 0 hands the response (articles) to the fragment.
class BlogCallback(val fragment: CommonBlogFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(response: Any?) { if (kind == 0) fragment.showArticles(response) }
}

// Shows the orders' edges (already translated in place when ok is true).
class OrderResponseHandler(val fragment: CommonOrderFragment, val orders: OrderConnection) {
    fun onResponse(values: Array<Any>, ok: Boolean) {
        fragment.progressBar.visibility = View.GONE
        fragment.recyclerView.setAdapter(OrderShopifyAdapter(orders.getField("edges") as List<*>, fragment.getActivity(), fragment.progressBar))
    }
}

// One page per showcase category.
class ShowcasePagerAdapter(val fragment: GroupShowcaseFragment, val activity: Activity) : BaseAdapter() {
    override fun getCount() = fragment.categories.size
    override fun getItem(position: Int): Any? = fragment.categories[position]
    override fun getItemId(position: Int) = position.toLong()
    fun getPageTitle(position: Int): CharSequence = categoryTitle(getItem(position))
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(activity)).apply { text = getPageTitle(position) }
}
