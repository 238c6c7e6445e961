/*
 * Gson-mapped pair of an action name and a string map of extra parameters.
 */
package com.didi.unifylogin.flutter.request

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class ExtraParams(@SerializedName("actionName") val actionName: String,
                       @SerializedName("extraParams") var extraParams: HashMap<String, String>)
