// Stand-in for Firebase Messaging: token fetch, a token source, the intent service base and the messaging service.
package com.google.firebase.messaging

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.Callable

// The token comes from the registrar, which may throw.
class FirebaseMessaging(private val registrar: Callable<String>) {
    fun blockingGetToken(): String = registrar.call()
}

class TokenSource(private val source: Callable<Any?>) { fun getToken(): Any? = source.call() }

abstract class EnhancedIntentService : Service() {
    abstract fun handleIntent(intent: Intent?)
    override fun onBind(intent: Intent?): IBinder? = null
}

// Shows each pushed message that carries a notification title or body; other intents show nothing.
open class FirebaseMessagingService : EnhancedIntentService() {
    override fun handleIntent(intent: Intent?) {
        val title = intent!!.getStringExtra("gcm.notification.title")
        val body = intent.getStringExtra("gcm.notification.body")
        if (intent.action != "com.google.android.c2dm.intent.RECEIVE" || (title == null && body == null)) return
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT))
        manager.notify(++shown, Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle(title).setContentText(body).build())
    }

    private companion object {
        const val CHANNEL = "fcm_fallback_notification_channel"
        var shown = 0
    }
}
