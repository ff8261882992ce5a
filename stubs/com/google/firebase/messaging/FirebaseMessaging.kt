// Stand-in for Firebase Messaging: token fetch (a), a result source (k_2) and the intent service base.
package com.google.firebase.messaging

import android.content.Intent
import java.util.concurrent.Callable

// a() is the blocking token fetch from the registrar (which may throw).
class FirebaseMessaging(private val registrar: Callable<String>) {
    fun a(): String = registrar.call()
}

class k_2(private val source: Callable<Any?>) { fun c(): Any? = source.call() }

abstract class EnhancedIntentService { abstract fun handleIntent(intent: Intent?) }
