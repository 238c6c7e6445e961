/*
 * Identifies a prefetchable RPC call by method name, serialized arguments, HTTP verb and content
 * type. buildKey fills these fields from a reflected Method and its argument values. getCacheKey
 * digests the four fields together with the current user id into a cache string. equals and
 * hashCode compare only the four fields and ignore the user.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

import com.didi.soda.customer.foundation.util.DigestUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didichuxing.foundation.net.rpc.http.annotation.Delete
import com.didichuxing.foundation.net.rpc.http.annotation.Get
import com.didichuxing.foundation.net.rpc.http.annotation.Head
import com.didichuxing.foundation.net.rpc.http.annotation.Patch
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.net.rpc.http.annotation.Put
import java.lang.reflect.Method

internal class PreFetchKey {

    var methodName: String? = null
    var args: String? = null
    var httpMethod: String? = null
    var contentType: String? = null

    /**
     * Built on the first getCacheKey call and reused afterwards. The user id is read only at that
     * moment, so a later change of user does not alter a key that is already built.
     */
    private var keyString: String = ""

    fun getCacheKey(): String {
        if (keyString.isEmpty()) {
            keyString = DigestUtil.digest(methodName + args + httpMethod + contentType + LoginUtil.getUid())
        }
        // The log line reads the user id again on each call, so it can show a different id from
        // the one inside the cached digest.
        PreFetchLogger.debug("cacheKey = $keyString: $methodName$args$httpMethod$contentType${LoginUtil.getUid()}")
        return keyString
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val key: PreFetchKey? = other as PreFetchKey
        return (methodName == key?.methodName
                && args == key.args
                && httpMethod == key.httpMethod
                && contentType == key.contentType)
    }

    /**
     * Cached hash where 0 means not yet computed. A field combination that really hashes to 0 is
     * therefore recomputed on every call.
     */
    private var hash = 0

    override fun hashCode(): Int {
        if (hash == 0) {
            // Uses the usual 31-multiplier combination. A null field contributes 0, because
            // Kotlin's hashCode on a nullable value returns 0 for null.
            hash = methodName.hashCode()
            hash = 31 * hash + args.hashCode()
            hash = 31 * hash + httpMethod.hashCode()
            hash = 31 * hash + contentType.hashCode()
        }
        return hash
    }


    override fun toString(): String {
        return "PreFetchKey(methodName=$methodName, args=$args, httpMethod=$httpMethod, contentType=$contentType, keyString=$keyString)"
    }


    companion object {

        /**
         * Returns null when BusinessBinderLogic.serializeArgs gives null, so such a call gets no
         * key at all.
         */
        fun buildKey(method: Method, args: Array<Any?>?, omega: PreFetchOmega): PreFetchKey? {
            //区分 Get、Post
            //参数序列化后的结构
            //再通过反射获取 RPC 方法名
            val httpMethod = getHttpMethod(method)
            val argsStr: String? = BusinessBinderLogic.serializeArgs(method, args, omega)
            return if (argsStr != null) {
                PreFetchKey().apply {
                    methodName = method.name
                    this.args = argsStr
                    this.httpMethod = httpMethod.first
                    contentType = httpMethod.second
                }
            } else null
        }

        /**
         * Checks the annotations in the order Get, Post, Put, Patch, Delete, Head. Content type is
         * read only from Post, Put, Patch and Delete. A method with none of these annotations
         * falls back to GET with no content type.
         */
        fun getHttpMethod(method: Method): Pair<String, String?> {
            if (method.isAnnotationPresent(Get::class.java)) {
                return Pair("GET", null)
            } else if (method.isAnnotationPresent(Post::class.java)) {
                val anno = method.getAnnotation(Post::class.java)
                return Pair("POST", anno?.contentType)
            } else if (method.isAnnotationPresent(Put::class.java)) {
                val anno = method.getAnnotation(Put::class.java)
                return Pair("PUT", anno?.contentType)
            } else if (method.isAnnotationPresent(Patch::class.java)) {
                val anno = method.getAnnotation(Patch::class.java)
                return Pair("PATCH", anno?.contentType)
            } else if (method.isAnnotationPresent(Delete::class.java)) {
                val anno = method.getAnnotation(Delete::class.java)
                return Pair("DELETE", anno?.contentType)
            } else if (method.isAnnotationPresent(Head::class.java)) {
                return Pair("HEAD", null)
            }
            return Pair("GET", null)
        }
    }
}
