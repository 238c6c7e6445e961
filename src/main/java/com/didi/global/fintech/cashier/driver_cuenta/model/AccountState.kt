/*
 * Describes one payout account, CITI Bank or Cuenta as chosen by channelId, with its display text
 * and flags; every field has a default.
 */
package com.didi.global.fintech.cashier.driver_cuenta.model

/**
 * isSelectable is computed on each read rather than stored, so it is not part of equals or copy.
 * For example, isActivated true with isAbnormal true gives false.
 */
data class AccountState(
    /**
     * 通道ID: 8(CITI Bank), 42(Cuenta)
     */
    val channelId: String = "",

    /**
     * 是否已开通
     */
    val isActivated: Boolean = false,

    /**
     * 是否异常
     */
    val isAbnormal: Boolean = false,

    /**
     * 异常文案信息
     */
    val abnormalMsg: String? = null,

    /**
     * 账户标题 (如: CITI Bank, Cuenta)
     */
    val title: String? = null,

    /**
     * 是否为主要账户
     */
    val isPrimary: Boolean = false,

    /**
     * 账户图标
     */
    val icon: String? = null,

    /**
     * 利息文案
     */
    val yieldText: String? = null,

    /**
     * 激活按钮文案
     */
    val activateBtnText: String? = null,

    /**
     * 点击跳转链接
     */
    val link: String? = null,

    /**
     * 副标题
     */
    val setSubTitle: String? = null
) {
  /**
   * 已开通且非异常的账户才可以被选中
   */
  val isSelectable: Boolean
    get() = isActivated && !isAbnormal
}
