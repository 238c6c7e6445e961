/*
 * Registered with DRouter as the MarketingSceneService for the wallet_cdi_scene alias, it returns
 * a Brazil scene id that WalletApolloUtil.getSimEnvSceneId() picks from two fixed values.
 */
package com.didi.payment.commonsdk.impl

import com.didi.drouter.annotation.Service
import com.didi.payment.base.utils.WalletApolloUtil
import com.didi.payment.marketing.service.MarketingSceneService

const val SCENE_WALLET_CDI = "wallet_cdi_scene"
@Service(alias = SCENE_WALLET_CDI, function = [MarketingSceneService::class])
class CDISceneServiceImpl : MarketingSceneService {

    override fun obtainBrazilSceneId(): String {
        return if (WalletApolloUtil.getSimEnvSceneId()) "343744814606" else "348615895083"
    }

    override fun obtainMexicoSceneId(): String {
        return ""
    }
}
