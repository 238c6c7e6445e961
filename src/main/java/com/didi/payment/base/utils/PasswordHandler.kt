/*
 * Routes a pay-password request to PaySecure: callers build an immutable Params through its
 * Builder, then handlePassword picks the PaySecure flow for the password type. Every flow gets the
 * same certification listener, loaded through FntServiceLoaderUtil, and a content map holding the
 * product id and user id. Each PaySecure result listener is adapted onto the single Callback, so
 * success always yields a process token and failure yields a code and message.
 */
package com.didi.payment.base.utils

import android.content.Context
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PayPwdResultListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil

object PasswordHandler {

    interface Callback {
        fun onSuccess(token: String)
        fun onFailure(code: String, message: String)
    }

    enum class PasswordType(val value: Int) {
        CREATE(1), FORGOT(2), RESET(3), VERIFY(4);

        companion object {
            /**
             * Returns null for a value with no matching type, such as 0 or 5.
             */
            fun fromValue(value: Int): PasswordType? =
                values().find { it.value == value }
        }
    }

    @JvmStatic
    fun handlePassword(
        context: Context?,
        params: Params,
        callback: Callback?
    ) {
        // Without a context or callback there is no way to report a result, so the request is
        // dropped silently.
        if (context == null || callback == null) return

        // If no OpenCertificationListener implementation can be loaded, the caller receives code
        // -1 and no PaySecure flow starts.
        val listener = FntServiceLoaderUtil.getInstance().load(OpenCertificationListener::class.java)
            ?: run {
                callback.onFailure("-1", "OpenCertificationListener not found")
                return
            }

        // All four flows share this map, and pub_uid comes from WalletCommonParamsUtil for the
        // given context.
        val contentParams = hashMapOf<String, Any?>("product_id" to params.productId).apply {
            put("pub_uid", WalletCommonParamsUtil.getUID(context))
        }

        when (params.passwordType) {
            PasswordType.CREATE -> PaySecure.createPayPassword(params.scene, contentParams, listener, object : SetPwdResultListener {
                override fun onSuccess(processToken: String) = callback.onSuccess(processToken)
                override fun onFailure(code: String, msg: String) = callback.onFailure(code, msg)
            })

            PasswordType.RESET -> PaySecure.resetPayPassword(params.scene, contentParams, listener, object : SetPwdResultListener {
                override fun onSuccess(processToken: String) = callback.onSuccess(processToken)
                override fun onFailure(code: String, msg: String) = callback.onFailure(code, msg)
            })

            PasswordType.FORGOT -> PaySecure.forgetPayPassword(params.scene, contentParams, listener, object : PayPwdResultListener {
                override fun onSuccess(processToken: String) = callback.onSuccess(processToken)
                // A null message from PaySecure is passed on as an empty string, since Callback
                // takes non-null text.
                override fun onFailure(code: String, msg: String?) = callback.onFailure(code, msg ?: "")
            })

            // Only verification takes the pay session id and subtitle, and it receives the
            // listeners in the reverse order.
            PasswordType.VERIFY -> PaySecure.verifyPassword(
                params.scene,
                params.paySessionId,
                params.subtitle.ifEmpty { "" },
                "amount",
                contentParams,
                object : PayPwdResultListener {
                    override fun onSuccess(processToken: String) = callback.onSuccess(processToken)
                    override fun onFailure(code: String, msg: String?) = callback.onFailure(code, msg ?: "")
                },
                listener
            )
        }
    }

    class Params private constructor(
        val passwordType: PasswordType,
        val scene: String,
        val paySessionId: String,
        val subtitle: String,
        val productId: String
    ) {
        class Builder {
            /**
             * When the caller sets nothing, the type is VERIFY, the strings are empty and the
             * product id is "0".
             */
            private var passwordType = PasswordType.VERIFY
            private var scene = ""
            private var paySessionId = ""
            private var subtitle = ""
            private var productId = "0"

            /**
             * An unknown integer such as 7 leaves the type unchanged, so an earlier setting or
             * VERIFY remains.
             */
            fun passwordType(type: Int) = apply {
                passwordType = PasswordType.fromValue(type) ?: passwordType
            }

            fun passwordType(type: PasswordType) = apply { passwordType = type }
            fun scene(scene: String) = apply { this.scene = scene }
            fun paySessionId(sessionId: String) = apply { paySessionId = sessionId }
            fun subtitle(subtitle: String) = apply { this.subtitle = subtitle }
            fun productId(productId: String) = apply { this.productId = productId }

            fun build() = Params(passwordType, scene, paySessionId, subtitle, productId)
        }
    }
}
