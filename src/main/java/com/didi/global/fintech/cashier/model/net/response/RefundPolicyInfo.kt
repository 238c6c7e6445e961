/*
 * Holds the refund policy part of a server response, which Gson fills by matching each snake_case
 * JSON key to a property.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null
 * rather than becoming false or empty.
 */
data class RefundPolicyInfo(
   @SerializedName("need_show")
   var needShow:Boolean ?=null,
   @SerializedName("need_show_agree_button")
   var showAgreeButton:Boolean ?=null,
   @SerializedName("content")
   var content:String ?=null,
   @SerializedName("default_check")
   var defaultCheck:Boolean ?=null,
   @SerializedName("not_agree_tip")
   var notAgreeTip: String ?=null,
   @SerializedName("policy_info")
   var policyInfo:RefundPolicyData ?=null):Serializable
