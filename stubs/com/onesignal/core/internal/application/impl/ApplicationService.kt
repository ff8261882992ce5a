// Stand-in for OneSignal's application service: a() runs the deferred step it is handed.
package com.onesignal.core.internal.application.impl

class ApplicationService {
    companion object { @JvmStatic fun a(service: ApplicationService?, runnable: Runnable?, other: ApplicationService?) { runnable?.run() } }
}
