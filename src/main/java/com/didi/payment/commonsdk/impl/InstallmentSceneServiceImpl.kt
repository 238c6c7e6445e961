/*
 * Registered with DRouter as the MarketingSceneService for the wallet_installment_scene alias, it
 * returns a Brazil scene id picked from two fixed values by WalletApolloUtil.getSimEnvSceneId(),
 * where true selects the first.
 */
package com.didi.payment.commonsdk.impl

import com.didi.drouter.annotation.Service
import com.didi.payment.base.utils.WalletApolloUtil
import com.didi.payment.marketing.service.MarketingSceneService

const val SCENE_WALLET_INSTALLMENT = "wallet_installment_scene"
@Service(alias = SCENE_WALLET_INSTALLMENT, function = [MarketingSceneService::class])
class InstallmentSceneServiceImpl : MarketingSceneService {

    override fun obtainBrazilSceneId(): String {
        return if (WalletApolloUtil.getSimEnvSceneId()) "348615356950" else "348615503967"
    }

    override fun obtainMexicoSceneId(): String {
        return ""
    }
}
