// Stand-in for Bugsnag's configuration, its logger and its system broadcast receiver.
package com.bugsnag.android

import android.content.Intent
import android.util.Log

open class Logger { open fun w(msg: String) { Log.w("Bugsnag", msg) } }

class ConfigInternal(val apiKey: String) {
    var launchDurationMillis = 5000L
    var logger = Logger()
}

// Records each system broadcast it is handed as a breadcrumb.
class SystemBroadcastReceiver {
    val breadcrumbs = mutableListOf<String>()
    fun onReceive(intent: Intent?) { intent?.action?.let { synchronized(breadcrumbs) { breadcrumbs += it } } }
}
