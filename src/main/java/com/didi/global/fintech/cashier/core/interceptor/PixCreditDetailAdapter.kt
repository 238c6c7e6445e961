/*
 * Handler-type router adapter for the pix_credit route that puts the installment detail info and
 * both scene strings into the request extras.
 */
package com.didi.global.fintech.cashier.core.interceptor

import com.didi.drouter.router.Request
import com.didi.global.fintech.membership.interceptor.BaseRouterAdapter
import com.didi.global.fintech.cashier.model.net.response.Payment

class PixCreditDetailAdapter(data: Payment.InstallmentDetailInfo?, val launchScene: String?, val bizScene: String?) : BaseRouterAdapter<Payment.InstallmentDetailInfo?>(data,"GlobalCashier://core/pix_credit") {

    override fun routerType(): Type {
        return Type.Handler
    }

    override fun assemble(src: Request): Request {
        // Scenes go in only alongside non-null detail info, so null data returns the request
        // unchanged.
        data?.let {
            src.putExtra("args_detail_info",it)
            src.putExtra("args_launch_scene",launchScene)
            src.putExtra("args_biz_scene",bizScene)
        }
        return src
    }

    override fun open(): Boolean {
        // False when data is null or needQueryDetail is false or null.
        return data?.needQueryDetail==true
    }
}
