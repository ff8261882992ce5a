package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

// A plain list adapter: one TextView row per item, showing the item's text.
open class ItemsAdapter(val items: MutableList<Any?> = ArrayList()) : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView as? TextView) ?: TextView(parent.context)).apply { text = items[position]?.toString() ?: "" }
}

typealias EntriesAdapter = ItemsAdapter
