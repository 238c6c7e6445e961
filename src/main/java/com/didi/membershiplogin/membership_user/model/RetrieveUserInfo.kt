/*
 * Serializable model of four name and ID fields; Gson maps them by the annotated keys, while parse
 * reads them by hand from a JSON string.
 */
package com.didi.membershiplogin.membership_user.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

data class RetrieveUserInfo(
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("motherSurname")
    var motherSurname: String? = null,
    @SerializedName("fatherSurname")
    var fatherSurname: String? = null,
    @SerializedName("idNo")
    var idNo: String? = null
) : Serializable {
    companion object {

        fun parse(value: String): RetrieveUserInfo {
            val info = RetrieveUserInfo()
            // Throws JSONException if value is not a JSON object.
            val obj = JSONObject(value)
            // optString gives an empty string for a missing key, so parsed fields are never null.
            info.idNo = obj.optString("idNo")
            info.firstName = obj.optString("firstName")
            info.motherSurname = obj.optString("motherSurname")
            info.fatherSurname = obj.optString("fatherSurname")
            return info
        }
    }
}
