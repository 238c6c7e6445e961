package com.didi.membershiplogin.membership_user

/**
 * Tech:
 *   会员管理组件设备管理 API（MembershipFacade.deviceManagementApi()），由设备管理模块实现
 */
interface IWMDeviceManagement
