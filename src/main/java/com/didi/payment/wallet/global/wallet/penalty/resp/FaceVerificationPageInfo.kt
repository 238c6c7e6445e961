/*
 * Holds the face-verification page status and token, which Gson fills from the JSON keys "status"
 * and "token".
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets Java serialization write the whole object, with both fields included.
 */
data class FaceVerificationPageInfo(
        // H5页面状态
        @SerializedName("status")
        var status: String? = null,
        // 人脸识别token
        @SerializedName("token")
        var token:String? = null
):Serializable
