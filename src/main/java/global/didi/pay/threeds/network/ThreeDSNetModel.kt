/*
 * Sends 3DS init, auth-code and verify requests through one RPC service that is created lazily
 * from the application context and reused afterwards. Each public method builds its own params map
 * naming the target interface. It merges timestamp and nonce fields into the caller's body map,
 * then passes both maps and the wrapped callback to channelInfo3DS. No call order between the
 * three methods is enforced here.
 */
package global.didi.pay.threeds.network

import android.content.Context

import androidx.annotation.RestrictTo
import androidx.collection.ArrayMap

import com.didichuxing.foundation.rpc.RpcServiceFactory

import global.didi.pay.threeds.network.api.ThreedsApiRpcService
import global.didi.pay.threeds.network.callback.ThreedsNetCallback
import global.didi.pay.threeds.network.callback.getResponseCallback
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse

/**
 * 请求服务Model类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class ThreeDSNetModel(private val appContext: Context) {

    /**
     * The factory runs only on first access, and Kotlin's default lazy mode synchronizes that
     * first creation.
     */
    private val rpcServiceLazy by lazy { createRpcService() }

    /**
     * 创建RpcService
     */
    private fun createRpcService(): ThreedsApiRpcService {
        return RpcServiceFactory(appContext)
            .newRpcService(ThreedsApiRpcService::class.java, "https://pay.example")
    }

    /**
     * 构建公共参数
     */
    private fun buildCommonParams(): HashMap<String, Any> {
        val params: HashMap<String,Any> = HashMap()
        params["model"] = "android"
        val currentTimeMillis = System.currentTimeMillis()
        // Example: millis 1234567890123 becomes "1234567890", which is the time in seconds after
        // dropping the last three digits.
        val timeStamp =  currentTimeMillis.toString().dropLast(3)
        params["timestamp"] = timeStamp
        // Keeps the digits after the first seven, so 1234567890123 yields a nonce of "890123".
        params["nonce"] = currentTimeMillis.toString().drop(7)
        return params
    }

    private fun getRpcService(): ThreedsApiRpcService {
        return rpcServiceLazy
    }

    /**
     * bodyParams is modified in place, and putAll replaces any existing model, timestamp or nonce
     * entries.
     */
    fun channelInfo3DSInit(bodyParams:MutableMap<String, Any>,
                           callback: ThreedsNetCallback<ThreedsCybsDataResponse?>) {
        val params: MutableMap<String, Any> = ArrayMap()
        params["caller"] = "3ds"
        params["demand"] = "3ds"
        // 设置接口名称
        params["interfaceName"] = "payrisk-api_3ds_init"
        // 默认参数的KV值
        bodyParams.putAll(buildCommonParams())
        // All three endpoints call channelInfo3DS, and only the interfaceName value in params
        // tells them apart.
        getRpcService().channelInfo3DS(params, bodyParams, getResponseCallback(callback))
    }

    fun channelInfo3DSAuthCode(bodyParams:MutableMap<String, Any>,
                               callback: ThreedsNetCallback<ThreedsCybsDataResponse?>) {
        val params: MutableMap<String, Any> = ArrayMap()
        params["caller"] = "3ds"
        params["demand"] = "3ds"
        // 设置接口名称
        params["interfaceName"] = "payrisk-api_3ds_authcode"
        // 默认参数的KV值
        bodyParams.putAll(buildCommonParams())
        getRpcService().channelInfo3DS(params, bodyParams, getResponseCallback(callback))
    }

    fun channelInfo3DSVerify(bodyParams:MutableMap<String, Any>,
                             callback: ThreedsNetCallback<ThreedsCybsDataResponse?>) {
        val params: MutableMap<String, Any> = ArrayMap()
        params["caller"] = "3ds"
        params["demand"] = "3ds"
        // 设置接口名称
        params["interfaceName"] = "payrisk-api_3ds_verify"
        // 默认参数的KV值
        bodyParams.putAll(buildCommonParams())
        getRpcService().channelInfo3DS(params, bodyParams, getResponseCallback(callback))
    }


}
