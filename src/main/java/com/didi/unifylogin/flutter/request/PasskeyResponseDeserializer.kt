/*
 * Turns a passkey response stream into a PasskeyResponse and keeps the whole body as a JsonObject
 * in rawJson, so fields the typed class lacks stay reachable. The text is read once and parsed
 * twice: with the shared GsonAdapter into the typed class, and with a plain Gson into a tree. Any
 * failure is sent to tracking with err_type 3 and the target type, then rethrown as
 * JsonSyntaxException.
 */
package com.didi.unifylogin.flutter.request

import com.didi.unifylogin.base.net.LoginGsonDeserializer
import com.didi.unifylogin.base.net.pojo.response.PasskeyResponse
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.gson.GsonAdapter
import com.didichuxing.foundation.io.Streams
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.io.InputStream
import java.io.InputStreamReader

class PasskeyResponseDeserializer : LoginGsonDeserializer<PasskeyResponse>(PasskeyResponse::class.java) {
    val gsonAdapter = GsonAdapter()
    
    override fun deserialize(inputStream: InputStream): PasskeyResponse? {
        try {
            val jsonString = Streams.readFullyNoClose(InputStreamReader(inputStream))
            val rawJsonMessage = "原始JSON数据: $jsonString"
            val gson = Gson()
            

            val response = gsonAdapter.gson.fromJson(jsonString, PasskeyResponse::class.java)
            

            val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)
            response.setRawJson(jsonObject)
            
            return response
        } catch (e: Exception) {
            LoginOmegaUtil("tech_pax_event_login_error")
                .add("err_type",3)
                .add("err_msg","json deserialize error")
                .add("module", type.toString())
                .send()
            Omega.trackError("Login",  "invalid_json_rsp", "","", null)
            e.printStackTrace()
            LoginGsonDeserializer.invalidResponse = ""
            // Rethrowing sends the caller down its normal parse-failure path. Only the message of
            // the original exception is carried over.
            throw JsonSyntaxException(e.message)
        }
    }
}
