package com.didi.global.fintech.cashier.core.interceptor

import com.didi.drouter.router.Request
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.membership.interceptor.BaseRouterAdapter

/**
 * Opens the cashier's policy page (GlobalCashier://core/policy) before the cashier shows, when the
 * pay info carries a policy the user has to agree to. RESULT_OK means agreed.
 */
class PolicyRouterAdapter(data: PayInfoResponse.PolicyInfo?) :
    BaseRouterAdapter<PayInfoResponse.PolicyInfo?>(data, "GlobalCashier://core/policy") {

    override fun open(): Boolean = data?.needAgree == true

    override fun assemble(src: Request): Request = src.putExtra("args_policy_info", data)
}
