package com.didi.payment.auth

import android.net.Uri

import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Request

class FinAuthConstants {
    companion object {
        const val FIN_AUTH_NAME = "99Pay"

    }

    object Router {
        const val AUTH = "authorize"
        const val QUERY_ACTION = "action"
        const val QUERY_AUTH_CODE = "auth_code"
        const val QUERY_CLIENT_ID = "client_id"
        const val HOST = "one"
        const val QUERY_SCOPE_TYPE = "scope_type"
        const val QUERY_STATE = "state"
        const val QUERY_AUTH_RES_ID = "resource_id"
        const val QUERY_AUTH_STATE = "auth_state"
        const val QUERY_SIGN_FLOW = "sign_flow"
        const val QUERY_KYC_STATUS = "kyc_status"
        /**
         * Sent as the request code when the handler starts the sign-flow page, so that page's
         * activity result returns to its callback.
         */
        const val REQUEST_CODE = 100
        const val PATH_MAIN_PAGE = "ddw_pay_authorization_home"
        const val PATH_MANAGE_PAGE = "ddw_pay_authorization_manage"
        const val PATH_ROUTER = "ddw_pay_authorization_action"
        const val OPERATE_RESULT = "operate_result"
        /**
         * Used as the scheme in FinAuthActionHandler's router annotation, written as a
         * match-anything pattern rather than a literal scheme.
         */
        const val SCHEME = ".*"
        fun instance(
            path: String,
            args: Map<String, String>
        ): Request {
            val builder = Uri.Builder()
            builder
                .scheme("GuaranaOneTravel")
                .authority(HOST)
                .appendPath(path)
            // Parameters follow the map's iteration order, and an empty map yields a URI with no
            // query part.
            for (key in args.keys) {
                builder.appendQueryParameter(key, args[key])
            }
            return DRouter.build(builder.build().toString())
        }

        const val QUERY_SOURCE_ID = "source_id"
    }

    object Omega {
        /**
         * Same value as Router.QUERY_SOURCE_ID; FinAuthActionHandler reads the source id query
         * parameter through this key.
         */
        const val source_id = "source_id"
        const val fin_authorize_guide_sw = "fin_authorize_guide_sw"
        const val fin_authorize_guide_ck = "fin_authorize_guide_ck"
        const val fin_authorize_guide_popup_sw = "fin_authorize_guide_popup_sw"
        const val fin_authorize_guide_popup_ck = "fin_authorize_guide_popup_ck"
        const val fin_authorize_manage_sw = "fin_authorize_manage_sw"
        const val fin_authorize_manage_ck = "fin_authorize_manage_ck"
        const val fin_authorize_manage_popup_sw = "fin_authorize_manage_popup_sw"
        const val fin_authorize_manage_toast_sw = "fin_authorize_manage_toast_sw"
        const val fin_authorize_manage_popup_ck = "fin_authorize_manage_popup_ck"
        const val fin_authorize_manage_retain_survey_sw =
            "fin_authorize_manage_retain_survey_sw"
        const val fin_authorize_manage_retain_survey_ck =
            "fin_authorize_manage_retain_survey_ck"
        const val fin_authorize_fail_sw = "fin_authorize_fail_sw"
        const val fin_pmmethod_sign_success_sw = "fin_pmmethod_sign_success_sw"
        const val fin_authorize_fail_ck = "fin_authorize_fail_ck"
        const val button_name = "button_name"
        const val error_code = "error_code"
        const val error_msg = "error_msg"
        const val kyc_status = "kyc_status"
        const val list = "list"
    }

    object Api {
        /**
         * Channel passed to FinSignFlowSingleton.doSign by the authorize action.
         */
        const val CHANNEL_190 = 190
        const val TERMINAL_TYPE_VALUE = "SAME_APP"
        const val AUTH_SCOPES = "AGREEMENT_PAY"
    }
}
