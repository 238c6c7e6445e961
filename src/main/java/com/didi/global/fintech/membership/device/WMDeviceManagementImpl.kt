package com.didi.global.fintech.membership.device

import com.didi.membershiplogin.membership_user.IWMDeviceManagement
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * 类描述：设备管理 API 的实现，MembershipFacade 初始化时加载
 */
@ServiceProvider(value = [IWMDeviceManagement::class], alias = "membership")
class WMDeviceManagementImpl : IWMDeviceManagement
