/*
 * Builds request parameter maps for Pix key operations and hands them to the PixKeyService
 * returned by getService(). Methods taking an RpcService.Callback get their reply through it,
 * while the others return the parsed response directly and so wait for the reply on the calling
 * thread. Every request starts from getCommonParam(context); some methods add the key fields to
 * that map, others send them in a second LinkedHashMap. Keys are pix_key_type and pix_key_value,
 * except in verifyOtp, which uses camelCase names. getService()!! throws if the service is null.
 */
package com.didi.payment.wallet.global.pix.net

import android.content.Context

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.net.WNetModel
import com.didichuxing.foundation.rpc.RpcService

class PixKeyNetModel(context: Context) : WNetModel<PixKeyService>(context, PixKeyService::class.java) {

    /**
     * Sends type and value in a separate map next to the common parameters; the reply arrives
     * through callback as a plain WBaseResp.
     */
    fun cancelPixKeyMigrateOut(keyType: Int, keyVal: String, callback: RpcService.Callback<WBaseResp>) {

        getService()!!.cancelPixKeyMigrateOut(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)
                },
                callback)


    }


    /**
     * Same request shape as cancelPixKeyMigrateOut, sent to the migrate-out call instead.
     */
    fun reqPixKeyMigrateOut(keyType: Int, keyVal: String, callback: RpcService.Callback<WBaseResp>) {

        getService()!!.reqPixKeyMigrateOut(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)
                },
                callback)


    }

    /**
     * Overload without a callback: returns the nullable PixKeyMigrateInResp directly.
     */
    fun reqPixKeyMigrateOut(keyType: Int, keyVal: String): PixKeyMigrateInResp? {

        return getService()!!.reqPixKeyMigrateOut(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)
                })


    }


    /**
     * Unlike the migrate calls, type and value go into the common parameter map itself, so only
     * one map is sent.
     */
    fun cancelBinding(keyType: Int, keyVal: String): PixKeyToastResp? {
        return getService()!!.cancelBinding(
                getCommonParam(context).apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)

                })
    }


    /**
     * pollType is sent as pix_key_action next to the key in the common map, and the result comes
     * back through callback.
     */
    fun pollPixKeyStatus(keyType: Int, keyVal: String, pollType: Int, callback: RpcService.Callback<PollStatusResp>) {

        getService()!!.pollPixKeyStatus(
                getCommonParam(context).apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)
                    put("pix_key_action", pollType)
                },
                callback)


    }

    /**
     * Callback-free twin of the poll above, returning the nullable PollStatusResp.
     */
    fun pollPixKeyStatus(keyType: Int, keyVal: String, pollType: Int): PollStatusResp? {
        return getService()!!.pollPixKeyStatus(
                getCommonParam(context).apply {
                    put("pix_key_type", keyType)
                    put("pix_key_value", keyVal)
                    put("pix_key_action", pollType)
                })
    }

    fun createPortability(keyType: Int?, keyVal: String?, status: Int? = null, callback: RpcService.Callback<PixKeyMigrateInResp>) {

        getService()!!.createPortability(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    // pix_key_status is put only when status is non-null, so a null status leaves
                    // the key out of the map entirely.
                    status?.let {
                        put("pix_key_status", status)
                    }


                    // A null type or value is sent as an empty string rather than dropped, so both
                    // keys are always present; for example, a null keyType gives pix_key_type =
                    // "".
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                },
                callback)


    }


    fun confirmOwnership(keyType: Int?, keyVal: String?, token: String?): PixKeyMigrateInResp? {
        return getService()!!.confirmOwnership(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                    // verify_action depends on token. A non-blank token sends "4" plus
                    // verify_token, while a null, empty or whitespace-only one sends "3" with no
                    // token. For example, token "  " is blank, so only verify_action "3" goes out.
                    if (token != null && token.isNotBlank()) {
                        put("verify_action", "4")
                        put("verify_token", token)
                    } else {
                        put("verify_action", "3")
                    }

                })
    }

    /**
     * Builds exactly the same map as confirmOwnership, including the verify_action choice, but
     * calls the reject endpoint.
     */
    fun rejectOwnership(keyType: Int?, keyVal: String?, token: String?): PixKeyMigrateInResp? {
        return getService()!!.rejectOwnership(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                    if (token != null && token.isNotBlank()) {
                        put("verify_action", "4")
                        put("verify_token", token)
                    } else {
                        put("verify_action", "3")
                    }

                })
    }


    /**
     * Keys here are camelCase, not pix_key_*, and a null verifyToken or sessionId becomes an empty
     * string; keyType and pixKeyValue cannot be null.
     */
    fun verifyOtp(keyType: Int, pixKeyValue: String, verifyToken: String?, sessionId: String?): PixKeyMigrateInResp? {
        return getService()!!.verifyOtp(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pixKeyType", keyType)
                    put("pixKeyValue", pixKeyValue)
                    put("verifyToken", verifyToken ?: "")
                    put("sessionId", sessionId ?: "")
                })
    }

    /**
     * Sends only type and value, with nulls turned into empty strings.
     */
    fun cancelOwnership(keyType: Int?, keyVal: String?): PixKeyMigrateInResp? {
        return getService()!!.cancelOwnership(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                })
    }


    /**
     * Same two-field map as cancelOwnership, aimed at the portability cancel call.
     */
    fun cancelPortability(keyType: Int?, keyVal: String?): PixKeyMigrateInResp? {
        return getService()!!.cancelPortability(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                })
    }


    /**
     * Same two-field map again, here opening an ownership request.
     */
    fun createOwnership(keyType: Int?, keyVal: String?): PixKeyMigrateInResp? {
        return getService()!!.createOwnership(
                getCommonParam(context),
                LinkedHashMap<String, Any>().apply {
                    put("pix_key_type", keyType ?: "")
                    put("pix_key_value", keyVal ?: "")
                })
    }


}
