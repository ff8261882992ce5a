// Stand-in for Bugsnag's configuration (t), its logger and a broadcast handler (C0_2).
package com.bugsnag.android

import android.content.Intent
import android.util.Log

open class Logger { open fun a(msg: String) { Log.w("Bugsnag", msg) } }

class t(val apiKey: String) {
    var j = 5000L
    var p = Logger()
}

// Records each system broadcast it is handed as a breadcrumb.
class C0_2 {
    val breadcrumbs = mutableListOf<String>()
    fun a(intent: Intent?) { intent?.action?.let { synchronized(breadcrumbs) { breadcrumbs += it } } }
}
