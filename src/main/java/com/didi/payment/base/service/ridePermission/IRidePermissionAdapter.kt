package com.didi.payment.base.service.ridePermission

/**
 * Title and content are looked up per permission string, and both return non-null text.
 */
interface IRidePermissionAdapter {
    /**
     * 是否需要后台权限
     * @return true 需要
     */
    fun needPermissionBackground(): Boolean

    /**
     * 后台权限标题
     * @param permission 权限
     */
    fun getPermissionBackgroundTitle(permission: String): String

    /**
     * 后台权限内容
     * @param permission 权限
     */
    fun getPermissionBackgroundContent(permission: String): String
}
