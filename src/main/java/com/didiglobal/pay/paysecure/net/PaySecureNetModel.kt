/*
 * The pay-password requests of PaySecure on the wallet host: verify a password for a session,
 * set a new password. The password leaves the device only as its SHA-256 digest with the user id.
 */
package com.didiglobal.pay.paysecure.net

import com.didi.global.fintech.service.http.CommonNetService
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.net.pojo.response.PwdResponse
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import java.io.IOException
import java.security.MessageDigest

/**
 * Holds one lazily built RPC service. verify and set each send request.params with fixed keys
 * added after them, so a fixed key replaces the caller's value of the same name: a "uid" in
 * params, for example, is overwritten by request.uid.
 */
internal object PaySecureNetModel {

    @Interception(MxServiceInterceptor::class)
    interface PwdService : RpcService {
        /**
         * Both calls deliver their callback on the main thread (ThreadType.MAIN), so the result
         * lambdas may touch views directly.
         */
        @Path("/api/v0/paysecure/password/verify")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun verify(@BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<PwdResponse>?): Any?

        @Path("/api/v0/paysecure/password/set")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        fun set(@BodyParameter("") body: Map<String, Any?>, @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<PwdResponse>?): Any?
    }

    /**
     * Built on the first verify or set, with the wallet base host read at that moment; a host that
     * changes later is not picked up by this instance.
     */
    private val service by lazy {
        RpcServiceFactory(PaySecure.appContext).newRpcService(PwdService::class.java, CommonNetService.getWalletBaseHost())
    }

    /**
     * Lowercase hex of SHA-256 over "uid:password", always 64 characters, because %02x gives each
     * byte two digits. For uid "42" and password "123456" the hashed text is "42:123456", so the
     * same password gives different digests for different users.
     */
    fun digest(uid: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("$uid:$password".toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** A null answer means the request failed. */
    fun verify(request: PaySecure.Request, password: String, result: (PwdResponse?) -> Unit) {
        // session_id goes as "" when the request has none; a verify_type put in by verifyPassword
        // travels inside params.
        val body = request.params + mapOf(
            "scene" to request.scene, "session_id" to (request.sessionId ?: ""), "uid" to request.uid,
            "product_id" to PaySecure.productId, "password" to digest(request.uid, password)
        )
        // Returns at once; result runs later, from the callback.
        service.verify(body, callback(result))
    }

    /** proofToken: the token of a verify or certification that allows the change, if any. */
    fun set(request: PaySecure.Request, password: String, proofToken: String?, result: (PwdResponse?) -> Unit) {
        // Unlike verify, no session id is sent; a missing proof token goes as "".
        val body = request.params + mapOf(
            "scene" to request.scene, "uid" to request.uid, "product_id" to PaySecure.productId,
            "password" to digest(request.uid, password), "proof_token" to (proofToken ?: "")
        )
        service.set(body, callback(result))
    }

    /**
     * Each outcome ends in one call of result: a parsed answer, possibly null, or null for an
     * IOException, which the screen treats as a network failure.
     */
    private fun callback(result: (PwdResponse?) -> Unit) = object : RpcService.Callback<PwdResponse> {
        override fun onSuccess(value: PwdResponse?) = result(value)
        override fun onFailure(exception: IOException?) = result(null)
    }
}
