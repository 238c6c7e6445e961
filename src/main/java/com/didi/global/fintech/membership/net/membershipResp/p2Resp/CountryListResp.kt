/*
 * Gson response model for the country list: "data" holds a flag base URL, an "md5" string and a
 * list of CountryData entries, each a flat set of optional per-country fields.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CountryListResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data: Serializable {
        @SerializedName("natFlagBaseUrl")
        var natFlagBaseUrl: String? = null

        /**
         * Kept as a raw string; this model does not compute or check it against countryList.
         */
        @SerializedName("md5")
        var md5: String? = null

        /**
         * Null when the key is absent; an empty JSON array gives an empty list, so callers need to
         * handle both cases.
         */
        @SerializedName("countryList")
        var countryList: List<CountryData>? = null
    }

    class CountryData: Serializable {
        /**
         * Both oldCountryId and countryId are parsed side by side, and either one may be null on
         * its own.
         */
        @SerializedName("oldCountryId")
        var oldCountryId: Int? = null

        @SerializedName("countryId")
        var countryId: Int? = null

        @SerializedName("idFormat")
        var idFormat: String? = null

        @SerializedName("callingCode")
        var callingCode: String? = null

        @SerializedName("flag")
        var flag: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("area")
        var area: String? = null

        /**
         * Nullable Int, so an absent key yields null rather than 0; callers comparing a phone
         * number's length need a fallback for both bounds.
         */
        @SerializedName("cellMinLen")
        var cellMinLen: Int? = null

        @SerializedName("cellMaxLen")
        var cellMaxLen: Int? = null

        @SerializedName("cellFormat")
        var cellFormat: String? = null

        @SerializedName("cellFormatWithNumber")
        var cellFormatWithNumber: String? = null

        @SerializedName("sortKey")
        var sortKey: String? = null

        /**
         * A list of strings rather than a single prefix; it may be null or empty.
         */
        @SerializedName("cellPrefix")
        var cellPrefix: List<String>? = null
    }
}
