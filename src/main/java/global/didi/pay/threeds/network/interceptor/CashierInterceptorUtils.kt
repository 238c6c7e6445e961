/*
 * Rebuilds an OkHttp response around a body that was already read as a string, keeping the
 * original content type.
 */
package global.didi.pay.threeds.network.interceptor

import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

object CashierInterceptorUtils {
    fun newResponse(response: Response, body: String): Response {
        // If the response has no body, it is returned as is.
        val responseBody = response.body ?: return response
        val mt = responseBody.contentType()
        // Uses the content type's charset, or UTF-8 when there is none, to encode the string back
        // to bytes.
        val charset = mt?.charset() ?: Charsets.UTF_8

        var newResponse = response
        try {
            val bytes = body.toByteArray(charset)
            val newResponseBody: ResponseBody = bytes.toResponseBody(mt)
            newResponse = response.newBuilder()
                .body(newResponseBody)
                .build()
        } catch (ignore: Exception) {
        }
        return newResponse
    }
}
