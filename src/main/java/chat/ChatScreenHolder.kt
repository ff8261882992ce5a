/*
 * Holds a reference to a message screen activity.
 */
package chat

import com.matkit.base.activity.chat.MessageScreenActivity

class ChatScreenHolder(val screen: MessageScreenActivity)
