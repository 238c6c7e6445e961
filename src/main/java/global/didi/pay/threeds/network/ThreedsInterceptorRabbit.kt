/*
 * Adds app, terminal and SDK version headers to each OkHttp request, then reports the response for
 * tracking. For successful text or JSON bodies it reads the body into a string and pulls errNo and
 * errMsg from it. Because that read uses up the body stream, it returns a rebuilt response that
 * carries the same content.
 */
package global.didi.pay.threeds.network

import com.didichuxing.foundation.io.Streams

import global.didi.pay.threeds.ThreeDSInitializer
import global.didi.pay.threeds.network.interceptor.CashierInterceptorUtils
import global.didi.pay.threeds.ut.ThreeDSUT

import java.io.InputStreamReader

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

class ThreedsInterceptorRabbit : Interceptor {

    /**
     * Returns the pair [errNo, errMsg]. A missing key gives an empty string, while unparsable JSON
     * leaves both null.
     */
    private fun parseErrNoAndMsg(responseContent: String): Array<String?> {
        var errNo: String? = null
        var errMsg: String? = null
        try {
            val responseJson = JSONObject(responseContent)
            errNo = if (responseJson.has("errNo")) {
                responseJson.optString("errNo")
            } else {
                ""
            }
            errMsg = if (responseJson.has("errMsg")) {
                responseJson.optString("errMsg")
            } else {
                ""
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return arrayOf(errNo, errMsg)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val appVersion = ThreeDSInitializer.appVersion
        val terminalId = ThreeDSInitializer.terminalId
        val sdkVersion = ThreeDSInitializer.sdkVersion
        // A null value from ThreeDSInitializer is sent as an empty header, not left out.
        val addHeaderListNew: Request.Builder = req.newBuilder()
            .addHeader("appVersion", appVersion ?: "")
            .addHeader("terminalId", terminalId ?: "")
            .addHeader("sdkVersion", sdkVersion ?: "")
        val response: Response = chain.proceed(addHeaderListNew.build())
        val rspBd: ResponseBody? = response.body
        // contentLength is -1 when the length is unknown, so such bodies still pass this check.
        if (rspBd != null && response.isSuccessful && rspBd.contentLength() != 0L) {
            val mt: MediaType? = rspBd.contentType()
            if ("text".equals(mt?.type, ignoreCase = true)
                || "json".equals(mt?.subtype, ignoreCase = true)
            ) {
                val content =
                    Streams.readFully(InputStreamReader(rspBd.byteStream(), mt?.charset(Charsets.UTF_8) ?: Charsets.UTF_8))!!
                ThreeDSUT.trackApiErrRabbit(req, response, parseErrNoAndMsg(content))
                // The original body has been read, so callers get a copy made from the same
                // string.
                return CashierInterceptorUtils.newResponse(response, content)
            }
        } else {
            // Reached when the body is null, the status is not successful, or the length is zero;
            // no error fields are parsed.
            ThreeDSUT.trackApiErrRabbit(req, response, null)
        }
        return response
    }
}
