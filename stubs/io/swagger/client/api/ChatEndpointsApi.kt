// Stand-in for the generated chat endpoints of the app's REST backend.
package io.swagger.client.api

import android.os.Handler
import android.os.Looper
import io.swagger.client.ApiCallback
import io.swagger.client.ApiClient
import io.swagger.client.ApiException
import io.swagger.client.ChatBackend
import io.swagger.client.ChatSession

class ChatEndpointsApi(val apiClient: ApiClient) {
  // A request missing both user id and email is not sent (ApiException now); the answer comes on the main looper.
  fun initChatAsync(userId: String?, email: String?, callback: ApiCallback<ChatSession>) {
    if (userId == null && email.isNullOrEmpty()) throw ApiException(400, "Missing the required parameter userId or email")
    val headers = HashMap(apiClient.defaultHeaders)
    Handler(Looper.getMainLooper()).post { callback.onSuccess(ChatBackend.initChat(headers, userId, email), 200, null) }
  }
}
