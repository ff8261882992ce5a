/*
 * Chat screens that share Chat objects by id through the application's map. ChatScreen lists a
 * chat's messages through ChatMessageAdapter, and MessageScreenActivity appends typed text. Both
 * pick the chat from the "chatId" extra, so two screens with the same id change one message list.
 */
package com.matkit.base.activity.chat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.matkit.MatkitApplication
import com.matkit.base.model.Chat
import com.matkit.base.model.ChatMessage

// The shown chat: the shared one for the "chatId" extra.
internal fun Activity.openChat(id: String?): Chat =
    MatkitApplication.instance.getChatMap().getOrPut(id ?: "support") { Chat(id ?: "support") }

class ChatMessageAdapter(val context: Context, val chat: Chat) : BaseAdapter() {
    /**
     * Reads the chat's live list, so messages added from another screen appear after the next
     * notify.
     */
    val items: List<ChatMessage> get() = chat.messages
    /**
     * Ignores the position and refreshes the whole list, because BaseAdapter has no per-item
     * insert.
     */
    fun notifyItemInserted(position: Int) = notifyDataSetChanged()
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context)).apply { text = items[position].text }
}

class ChatScreen : Activity() {
    val adapter by lazy { ChatMessageAdapter(this, openChat(intent?.getStringExtra("chatId"))) }
    val messageList by lazy { ListView(this).also { it.adapter = adapter } }

    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContentView(messageList) }

    fun addMessage(message: String) {
        adapter.chat.messages.add(ChatMessage(message))
        // Notifies after the add so the list redraws. The index passed is the new last position,
        // for example 4 after a fifth message.
        adapter.notifyItemInserted(adapter.items.size - 1)
    }
}

class MessageScreenActivity : Activity() {
    val messageInput by lazy { EditText(this) }
    val recipient: String? get() = intent?.getStringExtra("chatId")
    val metadata: Bundle? get() = intent?.extras

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply { addView(messageInput) })
    }

    // Appends the text to the recipient's chat and clears the input; empty text is not sent.
    fun sendMessage(recipient: String?, text: String, metadata: Bundle?) {
        // Text made only of whitespace also counts as empty.
        if (text.isBlank()) return
        // Uses the recipient argument rather than the intent's extra; a null recipient opens the
        // "support" chat.
        openChat(recipient).messages.add(ChatMessage(text))
        messageInput.setText("")
    }
}
