/*
 * Android list adapters that draw every item as one TextView, whose text comes from the
 * overridable label function, so each subclass only changes that label or adds fields. getView
 * reuses a recycled view only when it is already a TextView. ChatListAdapter passes its own chats
 * list to the base class as items, so removing a chat from it changes what getCount reports before
 * notifyDataSetChanged redraws the rows.
 */
package com.matkit.base.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.storefront.LineItemEdge
import app.storefront.OrderEdge
import com.matkit.MatkitApplication
import com.matkit.base.model.Chat

// A list whose rows show the text of each item.
open class TextListAdapter(val context: Context, open var items: List<Any?> = emptyList()) : BaseAdapter() {
    /**
     * The default label is toString, so a null item shows as "null".
     */
    open fun label(item: Any?): CharSequence = item.toString()
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()
    /**
     * A recycled view of any other type is dropped and a fresh TextView is made with the adapter's
     * context.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context)).apply { text = label(items[position]) }
}

class ChatListAdapter(context: Context, val chats: MutableList<Chat>) : TextListAdapter(context, chats) {
    /**
     * The cast throws when a row is not a Chat; a chat with no messages, or whose last message
     * text is null, shows its id instead.
     */
    override fun label(item: Any?) = (item as Chat).let { it.messages.lastOrNull()?.text ?: it.id }

    // A long press asks to delete the row's chat.
    inner class ViewHolder(val chat: Chat) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // The dialog's message is the chat id and cancel does nothing; OK removes the chat
            // from this list and from the application's chat map by id, then redraws.
            AlertDialog.Builder(v.context).setMessage(chat.id).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    chats.remove(chat); MatkitApplication.instance.getChatMap().remove(chat.id); notifyDataSetChanged()
                }.show()
            // Returning true marks the long press as consumed.
            return true
        }
    }
}

/**
 * Without a given progressView, a new detached View is used.
 */
class CommonBasketAdapter(context: Context, val progressView: View = View(context)) : TextListAdapter(context)

class NotificationAdapter(context: Context) : TextListAdapter(context)

class ReviewListAdapter(context: Context) : TextListAdapter(context)

// Stores; the selected one is marked.
class CommonMultiStoreListAdapter(context: Context) : TextListAdapter(context) {
    var selectedItem: Any? = null
    /**
     * The selected row is found with equals and prefixed with a check mark; a null selectedItem
     * marks any null item.
     */
    override fun label(item: Any?) = if (item == selectedItem) "✓ $item" else item.toString()
}

// One row per order: its line titles (with variant titles).
class OrderShopifyAdapter(edges: List<*>, activity: Activity?, progressBar: View) :
    TextListAdapter(activity ?: MatkitApplication.instance, edges) {
    /**
     * For each line, the title and variant title are joined with " - ", and nulls are dropped;
     * lines are separated by newlines. An order with no node or line items gets an empty label.
     * The context is the activity, or the application when the activity is null.
     */
    override fun label(item: Any?) = (item as OrderEdge).node?.lineItems?.edges.orEmpty().joinToString("\n") {
        (it as LineItemEdge).node.let { l -> listOfNotNull(l.title, l.variant.title).joinToString(" - ") }
    }
}
