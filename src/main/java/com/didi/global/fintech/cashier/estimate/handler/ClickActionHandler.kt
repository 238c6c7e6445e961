/*
 * Chooses each item's localClkAction from its channel and state. Add-card rows always get ARROW,
 * while credit card, 99 wallet and every other channel go to their own rule method. Each rule
 * method checks its conditions in a fixed order and returns at the first match, so earlier checks
 * win. In HandlerChain it runs after the balance and enterprise handlers, so it reads the disabled
 * and signed values those handlers wrote.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.base.CARD_EXPIRED
import com.didi.global.fintech.cashier.estimate.base.CARD_WAIT_UNLOCK
import com.didi.global.fintech.cashier.estimate.base.CARD_WAIT_VERIFY
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.isSigned
import com.didi.global.fintech.cashier.estimate.model.ext.isSufficient
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils

/**
 * 客户化点击动作值
 * localClkAction：SELECT, ARROW, TOPUP
 */
internal class ClickActionHandler : IHandler {

    /**
     * Precedence for 99 wallet: buttonType "1", lock status and unsigned each give ARROW. A signed
     * item with a sufficient balance gives SELECT. An insufficient balance gives ARROW when top-up
     * is disabled and TOPUP otherwise. For example, a signed item with an insufficient balance and
     * top-up allowed ends at TOPUP.
     */
    private fun update99BalanceLocalClkAction(itemData: PayMethodItemData) {
        if (itemData.channelId != CashierPayChannel.CHANNEL_99_WALLET) return
        if ("1" == itemData.commonCfg?.buttonType) {
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        // 余额提示锁子相关动作处理
        if (PaySelUtils.is99LockStatus(itemData)) {
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        if (!itemData.isSigned()) {
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        if (itemData.isSufficient()) {
            itemData.localClkAction = ClickAction.SELECT
            return
        }

        // 余额不足，“禁止余额充值”字段处理
        if (itemData.disableBalanceTopUp) {
            // 不能选择，点击展开推荐TU列表
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        // 到这里余额肯定是不足且允许余额充值，默认充值提示展示
        itemData.localClkAction = ClickAction.TOPUP
    }

    private fun updateCardLocalClkAction(itemData: PayMethodItemData) {
        if (itemData.channelId != CashierPayChannel.CHANNEL_CREDIT_CARD) return

        // Disabled cards get SELECT before their status is checked, so a disabled expired card
        // gets SELECT, not ARROW.
        if (!itemData.isEnabled()) {
            itemData.localClkAction = ClickAction.SELECT
            return
        }
        //等待解锁/等待验证/过期卡状态
        if (itemData.cardStatus == CARD_WAIT_VERIFY
            || itemData.cardStatus == CARD_WAIT_UNLOCK
            || itemData.cardStatus == CARD_EXPIRED
        ) {
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        itemData.localClkAction = ClickAction.SELECT
    }

    /**
     * Used for every channel not named in process, including enterprise. A disabled item gets
     * SELECT. For an enabled item, NU bank with commonCfg status 5 gives ARROW, then signed gives
     * SELECT, and anything else gives ARROW.
     */
    private fun updateOtherLocalClkAction(itemData: PayMethodItemData) {
        if (!itemData.isEnabled()) {
            itemData.localClkAction = ClickAction.SELECT
            return
        }

        if (itemData.channelId == CashierPayChannel.CHANNEL_NU_BANK && itemData.commonCfg?.status == 5) {
            itemData.localClkAction = ClickAction.ARROW
            return
        }

        if (itemData.isSigned()) {
            itemData.localClkAction = ClickAction.SELECT
            return
        }
        itemData.localClkAction = ClickAction.ARROW
    }

    /**
     * Dispatches by channelId. The card and 99 wallet rule methods also check the channel
     * themselves and leave a mismatched item untouched.
     */
    override fun process(pageData: PayMethodPageData) {
        for (itemData in pageData.itemDataLst) {
            when (itemData.channelId) {
                CashierPayChannel.CHANNEL_ADD_CARD -> {
                    itemData.localClkAction = ClickAction.ARROW
                }
                CashierPayChannel.CHANNEL_CREDIT_CARD -> {
                    updateCardLocalClkAction(itemData)
                }
                CashierPayChannel.CHANNEL_99_WALLET -> {
                    update99BalanceLocalClkAction(itemData)
                }
                else -> {
                    updateOtherLocalClkAction(itemData)
                }
            }
        }
    }
}
