/*
 * Exposes the server config and its holiday skin section as static values, each read once when the
 * companion loads, so later storage changes are not reflected.
 */
package com.didi.soda.customer.app

import com.didi.soda.customer.foundation.rpc.entity.HolidaySkinConfigEntity
import com.didi.soda.customer.foundation.rpc.entity.ServerConfigEntity
import com.didi.soda.customer.foundation.storage.ServerConfigStorage
import com.didi.soda.customer.foundation.util.ServiceLocator

class HolidaySkinConfigManager {

    companion object {
        @JvmStatic
        val commonConfig: ServerConfigEntity? = ServiceLocator.getService(ServerConfigStorage::class.java).data

        @JvmStatic
        val holidaySkinConfig: HolidaySkinConfigEntity? = commonConfig?.holidaySkinConf
    }
}
