// Stand-in for obfuscated AppsFlyer SDK internals: each step forwards what it is handed.
package com.appsflyer.internal

import android.content.Context
import android.content.Intent
import android.util.Log

class AFa1dSDK {
    var context: Context? = null
    var intent: Intent? = null
    companion object {
        @JvmStatic fun a(x: AFc1zSDK) { x.task.run() }
        @JvmStatic fun f(sdk: AFa1dSDK?, context: Context?, intent: Intent?) { sdk?.context = context; sdk?.intent = intent }
    }
}

class AFc1zSDK(val task: Runnable)

class AFf1bSDK(val task: Runnable) { companion object { @JvmStatic fun a(x: AFf1bSDK) { x.task.run() } } }

class AFc1wSDK { companion object { @JvmStatic fun a(sdk: AFc1wSDK?, error: Throwable?, message: String?) { Log.e("AppsFlyer", message, error) } } }
