/*
 * Sealed wrapper for suspend call results in which Success, Loading and Error share nullable data,
 * and only Error sets a message.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

sealed class MmbSuspendApiResp<T>(val data : T? = null, val message : String? = null){
    // 成功
    class Success<T>(data : T?): MmbSuspendApiResp<T>(data)
    // 加载中
    class Loading<T>(data : T? = null): MmbSuspendApiResp<T>(data)
    // 错误
    class Error<T>(message: String? = null , data: T? = null): MmbSuspendApiResp<T>(data, message)
}
