/*
 * Runnable that, for kind 2 only, moves a list-backed message view to its last item. ImageHolder
 * only wraps an image view.
 */
package app.chat

import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import com.matkit.base.activity.chat.ChatScreen

class ChatScrollTask(val screen: ChatScreen, val kind: Int) : Runnable {
    override fun run() {
        if (kind != 2) return
        when (val list: View = screen.messageList) {
            is AbsListView -> list.setSelection(screen.adapter.items.size - 1)
        }
    }
}

class ImageHolder(val imageView: ImageView)
