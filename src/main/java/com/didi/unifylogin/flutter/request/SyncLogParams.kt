/*
 * Gson target from which the log sync request takes the nested extraParams map of its Flutter
 * arguments.
 */
package com.didi.unifylogin.flutter.request

import com.google.gson.annotations.SerializedName

data class SyncLogParams(
    @SerializedName("actionName")
    val actionName: String,
    @SerializedName("login_sessionid")
    val login_sessionid: String,
    @SerializedName("extraParams")
    var extraParams:HashMap<String,String>
)
