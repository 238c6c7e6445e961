/*
 * Runs the native risk-check verification for a Flutter request. call takes the atoDomain map from
 * the param and round-trips it through Gson JSON to build an RCVAtoDomainResponse. It then passes
 * that object to goVerifySdk, which starts PaySecure.verifyRCV with an OpenCertificationListener
 * obtained from ServiceLoader. Success replies with the token and the domain's sessionId. Failure,
 * cancel, parse errors and missing data all reply with an empty map.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.topup

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didi.global.wallet.service.flutter.INativeCallFlutter
import com.didi.payment.ut.log.FinLogUT
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.google.gson.Gson

@Service(alias = "brazilFintechRiskCheck", function = [IFlutterCallNative::class])
class FlutterCallNativeRiskCheck : IFlutterCallNative {
    fun goVerifySdk(domain: RCVAtoDomainResponse?, callBack: INativeCallFlutter?) {
        if (domain != null) {
            val listener = ServiceLoader.load(OpenCertificationListener::class.java).get()
            PaySecure.verifyRCV(domain, null, object: RCVResultListener{
                override fun onSuccess(token: String?) {
                    // A null token is sent as an empty string, and sessionId is taken from the
                    // parsed domain rather than from the SDK.
                    callBack?.call(mutableMapOf<String, Any?>(
                        "verifyToken" to (token ?: ""),
                        "sessionId" to domain.sessionId
                    ))
                   FinLogUT.logInfo("verify_sdk_success")
                }

                override fun onFailure(errcode: Int?, errmsg: String?) {
                    callBack?.call(mutableMapOf())
                }

                // Cancel gets the same empty-map reply as failure, so Flutter cannot tell the two
                // apart from the reply.
                override fun onCancel() {
                    callBack?.call(mutableMapOf())
                }
            }, listener)
        }
    }

    override fun call(param: Map<String, Any>?, callBack: INativeCallFlutter?) {
        // Only a HashMap passes this cast, so any other map type, or a missing key, leaves data
        // null.
        val data = (param?.get("atoDomain") as? HashMap<*, *>)
        if (data != null){
            val dataJson = Gson().toJson(data)
            try {
                // Gson errors while mapping the JSON onto the bean are caught below and answered
                // with an empty map.
                val dataBean: RCVAtoDomainResponse = Gson().fromJson(dataJson, RCVAtoDomainResponse::class.java)
                goVerifySdk(dataBean, callBack)
            }catch (e: Exception){
                callBack?.call(mutableMapOf())
                FinLogUT.logInfo("data Exception ${e.message}")
            }
        }
        if (data == null){
            callBack?.call(mutableMapOf())
            FinLogUT.logInfo("param data null ")
        }

    }
}
