/*
 * Lets Cuenta set a default withdrawal account, reporting back through a callback.
 */
package com.didi.global.fintech.service.cuenta

/**
 * 设置默认提现账户
 * 供Cuenta使用
 */
interface CuentaAccountService {

    fun setPrimaryWithdrawAccount(
        channelId: String?, resourceId: String?, callback: ISetPrimaryAccountCallback?
    )

}
