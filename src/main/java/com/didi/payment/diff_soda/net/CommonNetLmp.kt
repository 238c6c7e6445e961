package com.didi.payment.diff_soda.net

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.service.http.CommonNetInterface
import com.didi.global.fintech.service.http.CommonNetService

/**
 * The soda client's choice of the wallet gateway: the gateway of the fintech interfaces.
 */
@Service(function = [CommonNetInterface::class])
class CommonNetLmp : CommonNetInterface {

    override fun getWalletBaseHost(): String? = CommonNetService.getInterfaceBaseHost()
}
