/*
 * Keeps one loaded instance for each membership service interface and returns it by interface
 * type. The init block fills the map through ServiceLoader when the object is first used, so get
 * returns null for any interface not loaded there.
 */
package com.didi.membershiplogin.membership_user.service

import com.didichuxing.foundation.spi.ServiceLoader

object MembershipServiceHandler {

    // 使用Map按接口类型存储服务实例
    @JvmField
    val servicesByType = mutableMapOf<Class<out IMembershipService>, IMembershipService?>()

    init {
        servicesByType[IMembershipBioService::class.java] =
            ServiceLoader.load<IMembershipBioService>(IMembershipBioService::class.java)
                .get()
                ?.takeIf { it != null }

        servicesByType[IMembershipKycService::class.java] =
            ServiceLoader.load<IMembershipKycService>(IMembershipKycService::class.java)
                .get()
                ?.takeIf { it != null }

    }

    /**
     * The body is empty; calling it only makes sure the init block has run.
     */
    fun initialize() {
    }

    // 泛型获取方法：根据接口类型获取服务
    fun <T : IMembershipService> get(clazz: Class<T>): T? {
        // The generic cast is unchecked; a missing key or a null entry gives null.
        return servicesByType[clazz] as? T
    }

}
