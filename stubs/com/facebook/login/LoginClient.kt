// Stand-in for Facebook login: client, method handlers and logger. Nothing grants here: a login
// succeeds only with the access token the result bundle handed in carries.
package com.facebook.login

import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.FacebookServiceException

class LoginClient {
    class Request(val applicationId: String)
    // The outcome: a token, or the error type, message and code.
    var result: List<String?>? = null
}

abstract class LoginMethodHandler(val client: LoginClient) {
    // Checks the result bundle: an error in it, or no token (no code exchange without a server), fails.
    fun processCodeExchange(request: LoginClient.Request, values: Bundle): Bundle {
        val msg = values.getString("error_message")
        values.getString("error_code")?.let { throw FacebookServiceException(FacebookRequestError(it.toIntOrNull() ?: -1, values.getString("error"), msg)) }
        values.getString("error")?.let { throw FacebookException(msg ?: it) }
        if (values.getString("access_token").isNullOrEmpty()) throw FacebookException("No access token")
        return values
    }
    protected fun finish(vararg r: String?) { client.result = r.toList() }
}

class CustomTabLoginMethodHandler(client: LoginClient) : LoginMethodHandler(client) {
    fun onComplete(request: LoginClient.Request, values: Bundle?, error: FacebookException?) =
        if (error == null) finish(values?.getString("access_token")) else finish(null, null, error.message, null)
}

class NativeAppLoginMethodHandler(client: LoginClient) : LoginMethodHandler(client) {
    fun handleResultOk(request: LoginClient.Request, values: Bundle) = finish(values.getString("access_token"))
    fun handleResultError(request: LoginClient.Request, error: String?, errorMessage: String?, errorCode: String?) = finish(null, error, errorMessage, errorCode)
}

open class LoginEventLogger {
    val events = mutableListOf<Pair<String, Bundle>>()
    open fun logEventImplicitly(parameters: Bundle, eventName: String) { events += eventName to parameters }
}

class LoginLogger(val logger: LoginEventLogger = LoginEventLogger())
