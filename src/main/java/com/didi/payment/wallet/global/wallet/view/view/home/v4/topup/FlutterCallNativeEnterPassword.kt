/*
 * Bridges Flutter requests for payment-password work to the native PaySecure SDK under a DRouter
 * service alias. call reads the numeric code from the param map and hands off to verifyPassword or
 * createPassword. Both load an OpenCertificationListener through FntServiceLoaderUtil, build a map
 * holding the current user's pub_uid and start the matching SDK flow. Every reply to Flutter is a
 * map: {"pwdToken": token} on success, or an empty map on failure or bad input.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.topup

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didi.global.wallet.service.flutter.INativeCallFlutter
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.UiUtils
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PayPwdResultListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener

@Service(alias = "brazilFintechEnterPassword", function = [IFlutterCallNative::class])
class FlutterCallNativeEnterPassword : IFlutterCallNative {

    fun createPassword(param: Map<String, Any>?, callBack: INativeCallFlutter?) {

        val listener = FntServiceLoaderUtil.getInstance()
            .load(OpenCertificationListener::class.java)
        val paramMap = mutableMapOf<String, Any>()
        paramMap["pub_uid"] =
            WalletCommonParamsUtil.getUID(UiUtils.getValidTopActivity())
        if (listener != null) {
            // The Flutter scene gets a _Setting suffix, so a scene of "topup" becomes
            // "topup_Setting", and a missing scene gives just "_Setting".
            PaySecure.createPayPassword(
                "${param?.get("scene") ?: ""}_Setting",
                paramMap,
                listener,
                object :
                    SetPwdResultListener {
                    override fun onFailure(status: String, desc: String) {
                        // An empty map is the failure signal; status and desc are not passed back
                        // to Flutter.
                        callBack?.call(mutableMapOf())
                    }

                    override fun onSuccess(token: String) {
                        callBack?.call(mutableMapOf<String, Any>("pwdToken" to token))
                    }
                })
        }

    }

    fun verifyPassword(param: Map<String, Any>?, callBack: INativeCallFlutter?) {
        // A missing key and a blank value both end up as "", which the next check rejects before
        // any SDK call is made.
        val paySessionId = param?.get("paySessionId")?.toString() ?: ""
        if (paySessionId.isEmpty()) {
            callBack?.call(mutableMapOf())
            FinLogUT.logInfo("param data paySessionId error ")
            return
        }
        val listener = FntServiceLoaderUtil.getInstance()
            .load(OpenCertificationListener::class.java)
        val paramMap = mutableMapOf<String, Any>()
        paramMap["pub_uid"] =
            WalletCommonParamsUtil.getUID(UiUtils.getValidTopActivity())

        if (listener != null) {
            // Unlike createPassword, the scene is passed on as given, with no suffix added.
            PaySecure.verifyPassword(
                param?.get("scene")?.toString() ?: "",
                paySessionId,
                "",
                "old",
                paramMap,
                object : PayPwdResultListener {
                    override fun onFailure(status: String, desc: String?) {
                        callBack?.call(mutableMapOf())
                    }

                    override fun onSuccess(token: String) {
                        callBack?.call(mutableMapOf<String, Any>("pwdToken" to token))
                    }

                },
                listener
            )
        }

    }

    override fun call(param: Map<String, Any>?, callBack: INativeCallFlutter?) {
        if (param != null) {
            // 60231 verifies the existing password, 60233 creates a new one
            if (param["code"] == 60231) {
                verifyPassword(param, callBack)
            } else if (param["code"] == 60233) {
                createPassword(param, callBack)
            } else {
                callBack?.call(mutableMapOf())
                FinLogUT.logInfo("param data code error ")
            }
        }
        // A null param is answered separately, so Flutter still gets an empty-map reply instead of
        // no reply.
        if (param == null) {
            callBack?.call(mutableMapOf())
            FinLogUT.logInfo("param data null ")
        }
    }

}
