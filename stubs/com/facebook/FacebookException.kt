// Stand-in for the Facebook SDK's error types.
package com.facebook

open class FacebookException(message: String? = null) : RuntimeException(message)

class FacebookRequestError(val errorCode: Int, val errorType: String?, val errorMessage: String?)

class FacebookServiceException(val requestError: FacebookRequestError) : FacebookException(requestError.errorMessage)
