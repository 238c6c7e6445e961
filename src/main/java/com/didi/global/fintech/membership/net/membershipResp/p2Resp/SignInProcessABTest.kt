/*
 * Carries the three sign-in experiment choices parsed from the "signInProcessABTest" object. Each
 * field is a raw string, and the companion lists the known values for each field, grouped by name
 * prefix.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SignInProcessABTest (
    @SerializedName("home")
    var home :String? =null,

    @SerializedName("protocol")
    var protocol :String? =null,
    @SerializedName("retention")
    var retention :String? =null
): Serializable {

    /**
     * Matching is by plain string equality. For example, home "MERGE_HOME_PAGE" equals
     * HOME_MERGE_HOME_PAGE, while a null field or an unlisted value matches none of these
     * constants.
     */
    companion object{

        const val HOME_QUICK_LOGIN_HOME_PAGE = "QUICK_LOGIN_HOME_PAGE"
        const val HOME_OLD_HOME_PAGE = "OLD_HOME_PAGE"
        const val HOME_MERGE_HOME_PAGE = "MERGE_HOME_PAGE"

        const val PROTOCOL_OLD_MINI_CHECK = "OLD_MINI_CHECK"
        const val PROTOCOL_DEFERRED = "DEFERRED"
        const val PROTOCOL_PROGRESSIVE = "PROGRESSIVE"

        const val RETENTION_EXIST_RETENTION_PAGE = "EXIST_RETENTION_PAGE"
        const val RETENTION_NO_RETENTION_PAGE = "NO_RETENTION_PAGE"
    }
    /**
    "signInProcessABTest": {
    "home": "MERGE_HOME_PAGE",
    "protocol": "DEFERRED",
    "retention": "NO_RETENTION_PAGE"
    },
     * */
}
