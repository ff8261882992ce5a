// Stand-in for the generated REST client of the app's backend; requests go to the in-memory ChatBackend.
package io.swagger.client

class ApiException(val code: Int, message: String?) : Exception(message)

interface ApiCallback<T> {
  fun onFailure(e: ApiException, statusCode: Int, responseHeaders: Map<String, List<String>>?)
  fun onSuccess(result: T, statusCode: Int, responseHeaders: Map<String, List<String>>?)
}

class ApiClient {
  val defaultHeaders = LinkedHashMap<String, String>()
  private var token: String? = null

  fun addDefaultHeader(key: String, value: String): ApiClient = apply { defaultHeaders[key] = value }
  fun setAccessToken(token: String?) { this.token = token }
  fun getAccessToken(): String? = token
}

class ChatSession(val chatId: String, val userId: String?, val email: String?, val headers: Map<String, String>)

object ChatBackend {
  val chats = LinkedHashMap<String, ChatSession>() // by user id, else by email

  fun clear() { chats.clear() }

  // Opens the user's chat, or returns the one already open.
  fun initChat(headers: Map<String, String>, userId: String?, email: String?): ChatSession {
    val key = userId ?: email!!
    return chats.getOrPut(key) { ChatSession("chat-" + (chats.size + 1), userId, email, headers) }
  }
}
