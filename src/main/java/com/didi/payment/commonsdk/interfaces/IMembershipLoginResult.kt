package com.didi.payment.commonsdk.interfaces

interface IMembershipLoginResult {
    /**
     *登录信息
     * @param isLogin 是否 登录成功
     */
    fun memberShipLoginResult(isLogin: Boolean?);
}
