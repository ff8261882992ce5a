// Stand-in for the Facebook SDK's error types.
package com.facebook

open class FacebookException(message: String? = null) : RuntimeException(message)

// b = error code, d = error type, a() = error message.
class FacebookRequestError(val b: Int, val d: String?, private val message: String?) {
    fun a() = message
}

class FacebookServiceException(val b: FacebookRequestError) : FacebookException(b.a())
